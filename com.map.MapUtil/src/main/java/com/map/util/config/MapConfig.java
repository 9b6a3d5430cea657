/*
 * Holds five string settings of a project with plain getters and setters; the tests write them in
 * map_config.xml as db-config, table-name, table-key, as-recourse and as-project, in field order.
 */
package com.map.util.config;

/**
 * Settings read from a project's map_config.xml by ConfigXMLLoader.
 */
public class MapConfig {
	
	private String dbConfig;
	private String tableName;
	private String key;
	/**
	 * In the tests asRecourse is res.map, and asProject names the project where the .res files are
	 * written.
	 */
	private String asRecourse;
	private String asProject;
	
	public String getDbConfig() {
		return dbConfig;
	}
	public void setDbConfig(String dbConfig) {
		this.dbConfig = dbConfig;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getAsRecourse() {
		return asRecourse;
	}
	public void setAsRecourse(String asRecourse) {
		this.asRecourse = asRecourse;
	}
	public String getAsProject() {
		return asProject;
	}
	public void setAsProject(String asProject) {
		this.asProject = asProject;
	}
}
