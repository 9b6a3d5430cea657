DELETE FROM ${tabelName} WHERE ${key} = ${mapinfo.id?c}
