INSERT IGNORE INTO properties (instance, property_key, property_value) VALUES (0, 'pound.symbol', '&#163;');
