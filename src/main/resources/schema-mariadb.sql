-- MariaDB origin of extraction id 2 (see schema.sql), reached through a jdbc:mysql URL.
CREATE DATABASE IF NOT EXISTS example;
DROP TABLE IF EXISTS example.ventas;
CREATE TABLE example.ventas (
	num_folio varchar(20),
	monto decimal(12,2),
	unidades integer,
	fecha_venta timestamp NULL,
	hora_venta time
);
INSERT INTO example.ventas VALUES ('21', 99.90, 2, '2024-02-01 10:00:00', '10:00:00');
