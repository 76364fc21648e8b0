-- Source of the taxi rates database taxi_20151027.db beside this file, which RateDatabase copies
-- from the assets. Remake it after an edit with:
--   rm -f taxi_20151027.db && sqlite3 taxi_20151027.db < taxi_20151027.sql
-- country and adminarea are the names of the CountryEn and country_<x>_en arrays. start_int and
-- start_period are seconds of the day (start_int 0: all day). Distances are in km.
-- dist_class: {limit,unit,fare[,extraLimit,extraUnit,extraFare]}; limit -1: no extra band.
-- time_class: {class,speed,unit,fare}: below speed (km/h) each unit (s) of waiting costs fare;
-- the class value is not read.
CREATE TABLE rates (rate_id INTEGER PRIMARY KEY, country TEXT, adminarea TEXT, taxi_type INTEGER,
  start_int INTEGER, start_period INTEGER, dist_init REAL, dist_init_cost REAL, dist_class TEXT,
  time_class TEXT, reftxt TEXT);
INSERT INTO rates VALUES
(1, 'China', 'Beijing', 0, 0, 86400, 3, 13, '{15,1,2.3,-1,1,3.45}', '{0,12,300,2.3}',
 '{"RMB 13 for the first 3 km, RMB 2.3 per km, RMB 3.45 per km past 15 km, RMB 2.3 per 5 min of waiting"}'),
(2, 'China', 'Shanghai', 0, 0, 86400, 3, 14, '{10,1,2.4,-1,1,3.6}', '{0,12,300,2.4}',
 '{"RMB 14 for the first 3 km, RMB 2.4 per km, RMB 3.6 per km past 10 km, RMB 2.4 per 5 min of waiting"}'),
(3, 'China', 'Shaoxing', 0, 0, 86400, 3, 7, '{-1,1,1.8}', '{0,12,300,1.8}',
 '{"RMB 7 for the first 3 km, RMB 1.8 per km, RMB 1.8 per 5 min of waiting"}'),
(4, 'Hong Kong', 'Urban', 0, 0, 86400, 2, 22, '{9,0.2,1.6,-1,0.2,1}', '{0,10,60,1.6}',
 '{"HKD 22 for the first 2 km, HKD 1.6 per 200 m, HKD 1 per 200 m past 9 km, HKD 1.6 per minute of waiting"}'),
(5, 'Hong Kong', 'New Territories', 1, 0, 86400, 2, 18.5, '{9,0.2,1.4,-1,0.2,1}', '{0,10,60,1.4}',
 '{"HKD 18.5 for the first 2 km, HKD 1.4 per 200 m, HKD 1 per 200 m past 9 km, HKD 1.4 per minute of waiting"}'),
(6, 'Hong Kong', 'Lantau', 2, 0, 86400, 2, 17, '{15,0.2,1.4,-1,0.2,1.2}', '{0,10,60,1.4}',
 '{"HKD 17 for the first 2 km, HKD 1.4 per 200 m, HKD 1.2 per 200 m past 15 km, HKD 1.4 per minute of waiting"}'),
(7, 'Japan', 'Tokyo', 0, 0, 86400, 2, 730, '{10,0.28,90,-1,0.233,90}', '{0,10,105,90}',
 '{"JPY 730 for the first 2 km, JPY 90 per 280 m, JPY 90 per 233 m past 10 km, JPY 90 per 105 s below 10 km/h"}'),
(8, 'Japan', 'Osaka', 0, 0, 86400, 2, 680, '{-1,0.296,80}', '{0,10,110,80}',
 '{"JPY 680 for the first 2 km, JPY 80 per 296 m, JPY 80 per 110 s below 10 km/h"}'),
(9, 'Korea', 'Seoul', 0, 0, 86400, 2, 3000, '{-1,0.142,100}', '{0,15,35,100}',
 '{"KRW 3000 for the first 2 km, KRW 100 per 142 m, KRW 100 per 35 s below 15 km/h"}'),
(10, 'Macau', 'Macau', 0, 0, 86400, 1.6, 15, '{-1,0.24,1.5}', '{0,10,60,1.5}',
 '{"MOP 15 for the first 1.6 km, MOP 1.5 per 240 m, MOP 1.5 per minute of waiting"}'),
(11, 'Singapore', 'Singapore', 0, 0, 86400, 1, 3.2, '{10,0.4,0.22,-1,0.35,0.22}', '{0,10,45,0.22}',
 '{"SGD 3.2 for the first 1 km, SGD 0.22 per 400 m, SGD 0.22 per 350 m past 10 km, SGD 0.22 per 45 s of waiting"}'),
(12, 'South Korea', 'Busan', 0, 0, 86400, 2, 2800, '{-1,0.143,100}', '{0,15,34,100}',
 '{"KRW 2800 for the first 2 km, KRW 100 per 143 m, KRW 100 per 34 s below 15 km/h"}'),
(13, 'Taiwan', 'Taipei City', 0, 21600, 57600, 1.25, 70, '{-1,0.2,5}', '{0,5,60,5}',
 '{"Day, 06:00 to 22:00: NTD 70 for the first 1.25 km, NTD 5 per 200 m, NTD 5 per minute below 5 km/h"}'),
(14, 'Taiwan', 'Taipei City', 0, 79200, 28800, 1.25, 90, '{-1,0.2,5}', '{0,5,60,5}',
 '{"Night, 22:00 to 06:00: NTD 90 for the first 1.25 km, NTD 5 per 200 m, NTD 5 per minute below 5 km/h"}'),
(15, 'Taiwan', 'Taipei County', 0, 21600, 57600, 1.25, 70, '{-1,0.2,5}', '{0,5,60,5}',
 '{"Day, 06:00 to 22:00: NTD 70 for the first 1.25 km, NTD 5 per 200 m, NTD 5 per minute below 5 km/h"}'),
(16, 'Taiwan', 'Taipei County', 0, 79200, 28800, 1.25, 90, '{-1,0.2,5}', '{0,5,60,5}',
 '{"Night, 22:00 to 06:00: NTD 90 for the first 1.25 km, NTD 5 per 200 m, NTD 5 per minute below 5 km/h"}'),
(17, 'Taiwan', 'Taichung City', 0, 0, 86400, 1.5, 85, '{-1,0.2,5}', '{0,5,100,5}',
 '{"NTD 85 for the first 1.5 km, NTD 5 per 200 m, NTD 5 per 100 s below 5 km/h"}'),
(18, 'Taiwan', 'Tainan City', 0, 0, 86400, 1.5, 85, '{-1,0.2,5}', '{0,5,100,5}',
 '{"NTD 85 for the first 1.5 km, NTD 5 per 200 m, NTD 5 per 100 s below 5 km/h"}'),
(19, 'Taiwan', 'Kaohsiung City', 0, 0, 86400, 1.25, 85, '{-1,0.2,5}', '{0,5,80,5}',
 '{"NTD 85 for the first 1.25 km, NTD 5 per 200 m, NTD 5 per 80 s below 5 km/h"}');
