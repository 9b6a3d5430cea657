INSERT INTO ${tabelName} (${key}, blocks, safe, jump) VALUES (?, ?, ?, ?)
