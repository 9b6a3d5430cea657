/*
 * Holds one monster as seven ints, each with a getter and setter; the monster tests read the same
 * seven values back from the monster table as id, map_id, model_id, x, y, relive and attack_speed.
 */
package com.map.util.bean;

/**
 * One monster of a monster file, as read by MonsterLoader.
 */
public class MonsterInfo {
	
	private int id;
	private int mapId;
	private int modelId;
	private int x;
	private int y;
	/**
	 * relive and attackSpeed stay 0 when they are never set.
	 */
	private int relive;
	private int attackSpeed;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMapId() {
		return mapId;
	}
	public void setMapId(int mapId) {
		this.mapId = mapId;
	}
	public int getModelId() {
		return modelId;
	}
	public void setModelId(int modelId) {
		this.modelId = modelId;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getRelive() {
		return relive;
	}
	public void setRelive(int relive) {
		this.relive = relive;
	}
	public int getAttackSpeed() {
		return attackSpeed;
	}
	public void setAttackSpeed(int attackSpeed) {
		this.attackSpeed = attackSpeed;
	}
}
