DELETE FROM monster WHERE map_id = ${mapid?c}
