-- Tables of the README example: the map table named by map_config.xml (table-name, table-key)
-- and the monster table named by resource/monster_ftl/.
CREATE TABLE IF NOT EXISTS map_data (
	map_id INT NOT NULL PRIMARY KEY,
	blocks MEDIUMBLOB,
	safe MEDIUMBLOB,
	jump MEDIUMBLOB
);

CREATE TABLE IF NOT EXISTS monster (
	id INT NOT NULL,
	map_id INT NOT NULL,
	model_id INT NOT NULL,
	x INT NOT NULL,
	y INT NOT NULL,
	relive INT NOT NULL,
	attack_speed INT NOT NULL
);
