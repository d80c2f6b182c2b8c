-- Schema and seed rows of the ixviria platform (MySQL-era SQL, run on MariaDB).
-- Every table mapped by a platform entity, and the tables the platform's plain JDBC code uses.
-- Idempotent: it may be loaded on every start (CREATE TABLE IF NOT EXISTS, INSERT IGNORE).
-- jBPM's own tables (JBPM_NODE, JBPM_TOKEN, ...) are in sql/jbpm.sql.

-- ---------------------------------------------------------------------------------------------
-- Application instances and properties
-- ---------------------------------------------------------------------------------------------

-- ApplicationInstanceVO: looked up by id, or by instance (client) name.
CREATE TABLE IF NOT EXISTS `application_instance` (
  `id` int(11) NOT NULL,
  `instance` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`),
  UNIQUE KEY `instance` (`instance`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PropertiesVO, PropertiesDAOBean, DatabaseStoredPropertiesDAO: the DDL of util/Properties.java;
-- property_value is a varchar, the type the entity's String maps to.
CREATE TABLE IF NOT EXISTS `properties` (
  `id` int(11) NOT NULL auto_increment,
  `instance` int(11) NOT NULL default '0',
  `property_key` varchar(255) NOT NULL,
  `property_value` varchar(4000),
  PRIMARY KEY  (`id`),
  UNIQUE KEY `context` (`instance`,`property_key`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

-- ---------------------------------------------------------------------------------------------
-- Principals, roles and login
-- ---------------------------------------------------------------------------------------------

-- principaladmin.vo.PrincipalVO: hashed_password holds the bytes of the SHA1() hex string of the
-- password (PrincipalDAO.makeHashedPassword, named query getHashedPassword).
CREATE TABLE IF NOT EXISTS `secure_principals` (
  `principal_name` varchar(255) NOT NULL,
  `hashed_password` varbinary(255) DEFAULT NULL,
  `email` varchar(255) DEFAULT NULL,
  `email_status` varchar(20) DEFAULT NULL,
  `instance_id` int(11) DEFAULT NULL,
  PRIMARY KEY (`principal_name`),
  KEY `instance_id` (`instance_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PrincipalCredentialsVO: shares its key with secure_principals.
CREATE TABLE IF NOT EXISTS `principal_credentials` (
  `principal_name` varchar(255) NOT NULL,
  `security_question_id` int(11) DEFAULT NULL,
  `security_answer` varchar(255) DEFAULT NULL,
  `payment_authorisation_pin` int(11) NOT NULL DEFAULT '0',
  `is_active` tinyint(1) NOT NULL DEFAULT '0',
  PRIMARY KEY (`principal_name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PrincipalSecurityQuestionVO
CREATE TABLE IF NOT EXISTS `security_questions` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `question` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PrincipalSubscriberVO: PrincipalVO.principalSubscriberVOList.
CREATE TABLE IF NOT EXISTS `principal_subscribers` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `principal_name` varchar(255) DEFAULT NULL,
  `subscriber_id` int(11) NOT NULL DEFAULT '0',
  PRIMARY KEY (`id`),
  KEY `principal_name` (`principal_name`),
  KEY `subscriber_id` (`subscriber_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RoleGroupVO: a principal holds at most one role of each group; group_order counts from 1.
CREATE TABLE IF NOT EXISTS `role_groups` (
  `group_name` varchar(255) NOT NULL,
  `group_order` int(11) NOT NULL DEFAULT '0',
  `parent_group` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`group_name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RoleVO, and AuthenticationDAO's roles (it inserts role_name only).
CREATE TABLE IF NOT EXISTS `roles` (
  `role_name` varchar(255) NOT NULL,
  `role_description` varchar(255) NOT NULL DEFAULT '',
  `role_type` varchar(255) NOT NULL DEFAULT '',
  `role_order` int(11) NOT NULL DEFAULT '0',
  `role_group` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`role_name`),
  KEY `role_group` (`role_group`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RoleVO.roleAssignments: the roles a principal holding role_name may administer (and reach).
CREATE TABLE IF NOT EXISTS `role_assignments` (
  `role_name` varchar(255) NOT NULL,
  `assignable_role_name` varchar(255) NOT NULL,
  PRIMARY KEY (`role_name`,`assignable_role_name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PrincipalRoleVO and PrincipalVO.roles; also AuthenticationDAO's principal_roles (for the
-- principals table), so principal_name is not tied to secure_principals.
CREATE TABLE IF NOT EXISTS `principal_roles` (
  `principal_name` varchar(255) NOT NULL,
  `role_name` varchar(255) NOT NULL,
  PRIMARY KEY (`principal_name`,`role_name`),
  KEY `role_name` (`role_name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- AuthenticationDAO (deprecated): principals with a plain text password.
CREATE TABLE IF NOT EXISTS `principals` (
  `principal_name` varchar(255) NOT NULL,
  `principal_password` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`principal_name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PermittedIPAddressVO: "*" matches any user name or IP address.
CREATE TABLE IF NOT EXISTS `permitted_ip_addresses` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `username` varchar(255) DEFAULT NULL,
  `ip_address` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- LoginFailureLockoutParametersVO: lockout_id 0 means not locked; a row applies when more than
-- permitted_count failures happen within permitted_interval minutes, and locks for
-- lockout_duration minutes.
CREATE TABLE IF NOT EXISTS `login_failure_lockout_parameters` (
  `lockout_id` int(11) NOT NULL,
  `permitted_count` int(11) NOT NULL DEFAULT '0',
  `permitted_interval` int(11) NOT NULL DEFAULT '0',
  `lockout_duration` int(11) NOT NULL DEFAULT '0',
  PRIMARY KEY (`lockout_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- LoginFailureLockoutVO: keyed by user name; id is not the key.
CREATE TABLE IF NOT EXISTS `login_failure_lockout` (
  `username` varchar(255) NOT NULL,
  `id` int(11) NOT NULL DEFAULT '0',
  `failure_count` int(11) NOT NULL DEFAULT '0',
  `first_failure_time` datetime DEFAULT NULL,
  `last_lockout_time` datetime DEFAULT NULL,
  `last_lockout_time_count` int(11) NOT NULL DEFAULT '0',
  `lockout_id` int(11) DEFAULT NULL,
  PRIMARY KEY (`username`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Audit, monitoring and files
-- ---------------------------------------------------------------------------------------------

-- EventLogVO
CREATE TABLE IF NOT EXISTS `event_log` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `username` varchar(255) DEFAULT NULL,
  `description` varchar(1000) DEFAULT NULL,
  `ip` varchar(255) DEFAULT NULL,
  `when_logged` datetime DEFAULT NULL,
  `event_id` int(11) NOT NULL DEFAULT '0',
  `event_enum` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `when_logged` (`when_logged`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MessageMonitoringLogDAO (JDBC): log_when_received is 0 until the message is received.
CREATE TABLE IF NOT EXISTS `monitoring_log` (
  `log_id` int(11) NOT NULL AUTO_INCREMENT,
  `log_message` varchar(1000) DEFAULT NULL,
  `log_when_sent` datetime DEFAULT NULL,
  `log_when_received` datetime NOT NULL DEFAULT '0000-00-00 00:00:00',
  `log_when_received_notification` datetime DEFAULT NULL,
  `log_msisdn` varchar(255) DEFAULT NULL,
  `log_type` varchar(255) DEFAULT NULL,
  `log_monitor_id` int(11) NOT NULL DEFAULT '0',
  PRIMARY KEY (`log_id`),
  KEY `log_when_sent` (`log_when_sent`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PingResultVO
CREATE TABLE IF NOT EXISTS `ping_results` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `url` varchar(1000) DEFAULT NULL,
  `ping_time` bigint(20) NOT NULL DEFAULT '0',
  `is_service_up` tinyint(1) NOT NULL DEFAULT '0',
  `when_logged` datetime DEFAULT NULL,
  `response_code` int(11) NOT NULL DEFAULT '0',
  `body` varchar(4000) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- FileUploadLogVO and FileUploadService: file_content holds the aes_encrypt() bytes, so the table
-- is latin1, which keeps every byte.
CREATE TABLE IF NOT EXISTS `file_upload_log` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `server_ip` varchar(255) DEFAULT NULL,
  `file_upload_time` datetime DEFAULT NULL,
  `server_response` varchar(1000) DEFAULT NULL,
  `upload_successful` tinyint(1) NOT NULL DEFAULT '0',
  `file_type` varchar(255) DEFAULT NULL,
  `file_name` varchar(255) DEFAULT NULL,
  `no_of_transactions` int(11) NOT NULL DEFAULT '0',
  `file_content` varchar(60000) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `file_type` (`file_type`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

-- ---------------------------------------------------------------------------------------------
-- Messages
-- ---------------------------------------------------------------------------------------------

-- BlackListMsisdnVO
CREATE TABLE IF NOT EXISTS `blacklist` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `msisdn` varchar(255) DEFAULT NULL,
  `when_logged` datetime DEFAULT NULL,
  `reason_code` int(11) NOT NULL DEFAULT '0',
  PRIMARY KEY (`id`),
  KEY `msisdn` (`msisdn`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- OutgoingMessageVO (id, sender and message from MessageVO)
CREATE TABLE IF NOT EXISTS `outgoing_messages` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `sender` varchar(255) DEFAULT NULL,
  `message` varchar(1000) DEFAULT NULL,
  `recipient` varchar(255) DEFAULT NULL,
  `when_logged` datetime DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `sender` (`sender`),
  KEY `recipient` (`recipient`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- OutgoingMessageRecipientVO
CREATE TABLE IF NOT EXISTS `outgoing_message_recipients` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `fk_ogms_id` int(11) DEFAULT NULL,
  `recipient` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `fk_ogms_id` (`fk_ogms_id`),
  KEY `recipient` (`recipient`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- NotificationVO: delivery notifications of outgoing messages.
CREATE TABLE IF NOT EXISTS `outgoing_message_notifications` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `fk_ogms_id` int(11) DEFAULT NULL,
  `recipient` varchar(255) DEFAULT NULL,
  `order_id` varchar(255) DEFAULT NULL,
  `when_received` datetime DEFAULT NULL,
  `status` varchar(255) DEFAULT NULL,
  `status_code` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `fk_ogms_id` (`fk_ogms_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- IncomingMessageVO (id, sender and message from MessageVO); fk_ogms_id is the outgoing message
-- being replied to.
CREATE TABLE IF NOT EXISTS `incoming_messages` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `sender` varchar(255) DEFAULT NULL,
  `message` varchar(1000) DEFAULT NULL,
  `recipient` varchar(255) DEFAULT NULL,
  `when_logged` datetime DEFAULT NULL,
  `fk_ogms_id` int(11) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `sender` (`sender`),
  KEY `recipient` (`recipient`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- AttentionListVO: msisdn is stored without "+"; response_status holds a ResponseStatus name.
CREATE TABLE IF NOT EXISTS `attention_list` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `msisdn` varchar(255) DEFAULT NULL,
  `account_number` varchar(255) DEFAULT NULL,
  `name` varchar(255) DEFAULT NULL,
  `brand` varchar(20) DEFAULT NULL,
  `response_status` varchar(50) DEFAULT NULL,
  `when_added` datetime DEFAULT NULL,
  `when_removed` datetime DEFAULT NULL,
  `fk_latest_incoming_message_id` int(11) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `msisdn` (`msisdn`),
  KEY `account_number` (`account_number`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Other platform entities
-- ---------------------------------------------------------------------------------------------

-- LocalizationVO
CREATE TABLE IF NOT EXISTS `localization` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `localization_id` varchar(255) DEFAULT NULL,
  `en` varchar(2000) DEFAULT NULL,
  `de` varchar(2000) DEFAULT NULL,
  `se` varchar(2000) DEFAULT NULL,
  `pt` varchar(2000) DEFAULT NULL,
  `l33t` varchar(2000) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `localization_id` (`localization_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- LookupTypeVO
CREATE TABLE IF NOT EXISTS `lookup_types` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `description` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PostitVO: post-it notes, found by postit_id or by url.
CREATE TABLE IF NOT EXISTS `postits` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `postit_id` varchar(255) DEFAULT NULL,
  `url` varchar(1000) DEFAULT NULL,
  `text` varchar(4000) DEFAULT NULL,
  `position_top` varchar(20) DEFAULT NULL,
  `position_left` varchar(20) DEFAULT NULL,
  `width` varchar(20) DEFAULT NULL,
  `height` varchar(20) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `postit_id` (`postit_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Seed rows
-- ---------------------------------------------------------------------------------------------

-- Application instance 0: the global instance, which the administrator belongs to.
INSERT IGNORE INTO `application_instance` (`id`, `instance`) VALUES (0, 'mpee');

-- Login failure lockout: 0 is "not locked"; more than 5 failures within 30 minutes lock the account
-- for 30 minutes, more than 10 within a day lock it for a day.
INSERT IGNORE INTO `login_failure_lockout_parameters` (`lockout_id`, `permitted_count`, `permitted_interval`, `lockout_duration`) VALUES
  (0, 0, 0, 0),
  (1, 5, 30, 30),
  (2, 10, 1440, 1440);

-- Role groups and the roles of the @Secure annotations. Within a group the roles have distinct
-- role orders (the groups keep their roles sorted by role order).
INSERT IGNORE INTO `role_groups` (`group_name`, `group_order`, `parent_group`) VALUES
  ('Administration', 1, 'Staff'),
  ('Agents', 2, 'Staff'),
  ('Fraud', 3, 'Staff');

INSERT IGNORE INTO `roles` (`role_name`, `role_description`, `role_type`, `role_order`, `role_group`) VALUES
  ('Administrator', 'Administers the application and every user', 'Administrator', 1, 'Administration'),
  ('Agent Manager', 'Manages the agents', 'Manager', 1, 'Agents'),
  ('Mover Agent Manager', 'Manages the mover agents', 'Manager', 2, 'Agents'),
  ('Opening Read Agent Manager', 'Manages the opening read agents', 'Manager', 3, 'Agents'),
  ('Fraud Manager', 'Manages fraud', 'Manager', 1, 'Fraud');

-- A principal reaches the resources of the roles its roles are assigned (RoleService.getRoleHierarchies)
-- and may administer principals holding them.
INSERT IGNORE INTO `role_assignments` (`role_name`, `assignable_role_name`) VALUES
  ('Administrator', 'Administrator'),
  ('Administrator', 'Agent Manager'),
  ('Administrator', 'Mover Agent Manager'),
  ('Administrator', 'Opening Read Agent Manager'),
  ('Administrator', 'Fraud Manager'),
  ('Agent Manager', 'Agent Manager'),
  ('Agent Manager', 'Mover Agent Manager'),
  ('Agent Manager', 'Opening Read Agent Manager'),
  ('Mover Agent Manager', 'Mover Agent Manager'),
  ('Opening Read Agent Manager', 'Opening Read Agent Manager'),
  ('Fraud Manager', 'Fraud Manager');

-- The administrator: user admin, password Admin123 (stored as SHA1(), as PrincipalService does).
INSERT IGNORE INTO `secure_principals` (`principal_name`, `hashed_password`, `email`, `email_status`, `instance_id`) VALUES
  ('admin', SHA1('Admin123'), NULL, 'NOT_SENT', 0);

INSERT IGNORE INTO `principal_roles` (`principal_name`, `role_name`) VALUES
  ('admin', 'Administrator');

-- The localised title of the example page of the platform's tags (002_mpee's jsp/example/tags.jsp).
INSERT INTO `localization` (`localization_id`, `en`, `de`)
  SELECT 'example.eventlog', 'Event log', 'Ereignisprotokoll' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM `localization` WHERE `localization_id` = 'example.eventlog');

-- Customers ("citizens") log in at /cr/Login.action (the staff above at /cr/NonSubscriberLogin.action); the seeded
-- customer: user citizen, password Citizen123.
INSERT IGNORE INTO `role_groups` (`group_name`, `group_order`, `parent_group`) VALUES ('Citizens', 4, 'Public');
INSERT IGNORE INTO `roles` (`role_name`, `role_description`, `role_type`, `role_order`, `role_group`) VALUES
  ('Citizen', 'A customer', 'Customer', 1, 'Citizens');
INSERT IGNORE INTO `role_assignments` (`role_name`, `assignable_role_name`) VALUES ('Citizen', 'Citizen');
INSERT IGNORE INTO `secure_principals` (`principal_name`, `hashed_password`, `email`, `email_status`, `instance_id`) VALUES
  ('citizen', SHA1('Citizen123'), NULL, 'NOT_SENT', 0);
INSERT IGNORE INTO `principal_roles` (`principal_name`, `role_name`) VALUES ('citizen', 'Citizen');
