package com.map.util.bean;

/**
 * One map read by MapLoader: its id, the block bytes and the packed alpha, safe and jump bits.
 */
public class MapInfo {
	
	private int id;
	private byte[] blocks;
	private byte[] alphas;
	private byte[] safe;
	private byte[] jump;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public byte[] getBlocks() {
		return blocks;
	}
	public void setBlocks(byte[] blocks) {
		this.blocks = blocks;
	}
	public byte[] getAlphas() {
		return alphas;
	}
	public void setAlphas(byte[] alphas) {
		this.alphas = alphas;
	}
	public byte[] getSafe() {
		return safe;
	}
	public void setSafe(byte[] safe) {
		this.safe = safe;
	}
	public byte[] getJump() {
		return jump;
	}
	public void setJump(byte[] jump) {
		this.jump = jump;
	}
}
