INSERT INTO monster (id, map_id, model_id, x, y, relive, attack_speed) VALUES (${data.id?c}, ${mapid?c}, ${data.modelId?c}, ${data.x?c}, ${data.y?c}, ${data.relive?c}, ${data.attackSpeed?c})
