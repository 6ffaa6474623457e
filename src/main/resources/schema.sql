-- PostgreSQL schema of both jobs, with sample data; run it in the database of spring.datasource.url.
DROP SCHEMA IF EXISTS example CASCADE;
CREATE SCHEMA example;

-- Extraction settings read by the extraction job (ExtractionDAOImpl), one row per id.
CREATE TABLE example.config (
	id integer PRIMARY KEY,
	origen_database_url varchar(200),
	origen_database_username varchar(100),
	origen_database_password varchar(200),
	origen_database_table varchar(100),
	destino_database_url varchar(200),
	destino_database_username varchar(100),
	destino_database_password varchar(200),
	destino_database_table varchar(100),
	layout text
);

-- Acquirer settings read by the bussiness job, named by spring.datasource.config-table; each
-- origin is a JSON object with url, usuario and password.
CREATE TABLE example.configuracion_adquirente (
	id_adquirente varchar(20),
	activo boolean,
	origen_database_ventas text,
	origen_database_historico_cobro text,
	origen_database_comercios text,
	destino_database_ventas text
);

-- Step log written by ConfigurationDAOImpl.logStep.
CREATE TABLE example.bitacora (
	id serial PRIMARY KEY,
	fecha_inicio timestamp,
	fecha_fin timestamp,
	proceso_origen varchar(100),
	proceso_id integer,
	estatus varchar(20),
	observaciones varchar(500),
	fecha_ejecucion date,
	parametros varchar(500)
);

-- Sample origin and destination of the extraction.
CREATE TABLE example.ventas (
	num_folio varchar(20),
	monto numeric(12,2),
	unidades integer,
	fecha_venta timestamp,
	hora_venta time
);

CREATE TABLE example.d_ventas (
	folio varchar(20),
	monto numeric(12,2),
	monto_doble numeric(12,2),
	tipo_venta varchar(20),
	total_unidades integer,
	unidades integer,
	unidades_texto varchar(20),
	fecha_venta timestamp,
	hora_venta time,
	origen varchar(20)
);

INSERT INTO example.ventas VALUES
	('12', 150.50, 3, '2024-01-15 13:45:10', '13:45:10'),
	('13', 80.00, 7, '2024-01-16 09:05:00', '09:05:00');

-- Id 1 copies example.ventas of this database into example.d_ventas; its layout uses each kind of
-- field. Id 2 does the same from the table of schema-mariadb.sql.
INSERT INTO example.config VALUES (1, 'jdbc:postgresql://localhost:5432/batch', 'batch', 'batch', 'ventas',
	'jdbc:postgresql://localhost:5432/batch', 'batch', 'batch', 'd_ventas', '[
	{"nombreCampoOrigen": "num_folio", "nombreCampoDestino": "folio", "condicion": {},
		"funcion": {"nombre": "formatoFolio", "parametros": [{"nombreParametro": "num_folio", "valorOrigen": "num_folio", "origenDato": "registro"}]}},
	{"nombreCampoOrigen": "monto", "nombreCampoDestino": "monto", "conversion": true, "tipoDato": "decimal"},
	{"nombreCampoOrigen": "monto", "nombreCampoDestino": "monto_doble", "condicion": {}, "operacion": "x * 2"},
	{"nombreCampoOrigen": "monto", "nombreCampoDestino": "tipo_venta",
		"condicion": {"condicion": "x > 100", "verdadero": "MAYOR", "falso": "MENOR"}},
	{"nombreCampoOrigen": "unidades", "nombreCampoDestino": "total_unidades", "condicion": {},
		"funcion": {"nombre": "suma", "parametros": [{"nombreParametro": "numero1", "valorOrigen": "unidades", "origenDato": "registro"},
			{"nombreParametro": "numero2", "valorFijo": 10, "origenDato": "fijo"}]}},
	{"nombreCampoOrigen": "unidades", "nombreCampoDestino": "unidades", "conversion": true, "tipoDato": "entero"},
	{"nombreCampoOrigen": "unidades", "nombreCampoDestino": "unidades_texto", "conversion": true, "tipoDato": "cadena"},
	{"nombreCampoOrigen": "fecha_venta", "nombreCampoDestino": "fecha_venta", "conversion": true, "tipoDato": "fecha", "formato": "yyyy-MM-dd"},
	{"nombreCampoOrigen": "hora_venta", "nombreCampoDestino": "hora_venta", "conversion": true, "tipoDato": "hora", "formato": "HH:mm:ss"},
	{"nombreCampoOrigen": "origen", "nombreCampoDestino": "origen", "valorDelSistema": true, "value": "BATCH", "condicion": {}}
]');
INSERT INTO example.config SELECT 2, 'jdbc:mysql://localhost:3306/example', 'batch', 'batch', 'ventas',
	destino_database_url, destino_database_username, destino_database_password, destino_database_table, layout
	FROM example.config WHERE id = 1;

INSERT INTO example.configuracion_adquirente VALUES ('1', true,
	'{"url": "jdbc:postgresql://localhost:5432/batch", "usuario": "batch", "password": "batch"}', NULL, NULL, NULL);
