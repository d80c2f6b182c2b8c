-- Schema and seed rows of MPEE, the SMS messaging engine (MySQL-era SQL, run on MariaDB): the tables
-- of the entities of 002_mpee and 003_mpee. Load ixviria.sql (the platform's tables) as well.
-- Idempotent: it may be loaded on every start (CREATE TABLE IF NOT EXISTS, INSERT IGNORE).
-- A when_logged / when_created column is not set by the code: a TIMESTAMP NOT NULL column that is
-- given NULL takes the current time.

-- AccountVO: a client account; its password is compared in plain text (SmsMessageValidator).
CREATE TABLE IF NOT EXISTS `accounts` (
  `name` varchar(255) NOT NULL,
  `password` varchar(255) DEFAULT NULL,
  `reverse_bill_charge` int(11) DEFAULT NULL,
  `message_limit` int(11) DEFAULT NULL,
  `messaging_provider` varchar(50) DEFAULT NULL,
  `tpoa_override` varchar(255) DEFAULT NULL,
  `send_notifications` tinyint(1) NOT NULL DEFAULT '0',
  `when_created` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (`name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SmsMtVO: a mobile terminated message; message holds up to 480 characters (SmsMessageValidator).
CREATE TABLE IF NOT EXISTS `sms_mt` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `account` varchar(255) DEFAULT NULL,
  `message` varchar(480) DEFAULT NULL,
  `msisdn` varchar(255) DEFAULT NULL,
  `tpoa` varchar(255) DEFAULT NULL,
  `charge_in_pence` int(11) NOT NULL DEFAULT '0',
  `message_class` varchar(255) DEFAULT NULL,
  `reference_id` varchar(255) DEFAULT NULL,
  `source` int(11) NOT NULL DEFAULT '0',
  `notification_type` varchar(255) DEFAULT NULL,
  `mobile_notification` varchar(255) DEFAULT NULL,
  `notification_url` varchar(1000) DEFAULT NULL,
  `user_data_header` varchar(255) DEFAULT NULL,
  `smsc_reference_id` varchar(255) DEFAULT NULL,
  `when_logged` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,
  `messages_sent` int(11) NOT NULL DEFAULT '0',
  `client_name` varchar(255) DEFAULT NULL,
  `current_notification_id` int(11) DEFAULT NULL,
  `bulk_sms_id` int(11) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `smsc_reference_id` (`smsc_reference_id`),
  KEY `current_notification_id` (`current_notification_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- StatusCodeVO: the status codes of each messaging provider; one row per (status_code, messaging_provider).
CREATE TABLE IF NOT EXISTS `status_codes` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `status_code` varchar(50) NOT NULL,
  `messaging_provider` varchar(50) NOT NULL,
  `reason` varchar(50) DEFAULT NULL,
  `status_description` varchar(255) DEFAULT NULL,
  `state` varchar(50) DEFAULT NULL,
  `explanation` varchar(1000) DEFAULT NULL,
  `api_error_code` varchar(50) DEFAULT NULL,
  PRIMARY KEY (`id`),
  UNIQUE KEY `status_code_provider` (`status_code`,`messaging_provider`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SmsMtNotificationVO: the notifications of an sms_mt row (fk_lgmt_id); many notifications share a
-- status code, so status_code_id is not unique.
CREATE TABLE IF NOT EXISTS `sms_mt_notifications` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `order_id` varchar(255) DEFAULT NULL,
  `status` varchar(255) DEFAULT NULL,
  `message_id` int(11) DEFAULT NULL,
  `msisdn` varchar(255) DEFAULT NULL,
  `number_of_messages` int(11) NOT NULL DEFAULT '0',
  `when_notified` datetime DEFAULT NULL,
  `when_logged` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,
  `last_send_attempt` datetime DEFAULT NULL,
  `accepted_by_client` tinyint(1) DEFAULT NULL,
  `send_attempts` int(11) NOT NULL DEFAULT '0',
  `fk_lgmt_id` int(11) DEFAULT NULL,
  `third_party_reason` varchar(255) DEFAULT NULL,
  `messaging_provider` varchar(50) DEFAULT NULL,
  `status_code_id` int(11) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `fk_lgmt_id` (`fk_lgmt_id`),
  KEY `status_code_id` (`status_code_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- FailedClientNotificationVO: a notification that could not be passed on to the client.
CREATE TABLE IF NOT EXISTS `failed_client_notifications` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `sms_mt_notification_id` int(11) DEFAULT NULL,
  `when_logged` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (`id`),
  KEY `sms_mt_notification_id` (`sms_mt_notification_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SmsMoVO: a mobile originated message.
CREATE TABLE IF NOT EXISTS `sms_mo` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `msisdn` varchar(255) DEFAULT NULL,
  `originating_address` varchar(255) DEFAULT NULL,
  `message` varchar(1000) DEFAULT NULL,
  `operator_id` int(11) NOT NULL DEFAULT '0',
  `encoding` varchar(255) DEFAULT NULL,
  `message_class` varchar(255) DEFAULT NULL,
  `user_data_header` varchar(255) DEFAULT NULL,
  `when_received` datetime DEFAULT NULL,
  `when_logged` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- BulkSmsBatchVO: a batch of bulk messages.
CREATE TABLE IF NOT EXISTS `bulk_sms_batch` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `batch_id` int(11) NOT NULL DEFAULT '0',
  `message` varchar(480) DEFAULT NULL,
  `process_start` datetime DEFAULT NULL,
  `process_end` datetime DEFAULT NULL,
  `batch_status` varchar(50) DEFAULT NULL,
  `when_batch_status_last_changed` datetime DEFAULT NULL,
  `tpoa` varchar(255) DEFAULT NULL,
  `client_name` varchar(255) DEFAULT NULL,
  `spread_sending_over_batch` tinyint(1) NOT NULL DEFAULT '0',
  `lock_id` varchar(255) DEFAULT NULL,
  `account` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- BulkSmsVO: one recipient of a bulk batch (bulk_sms_batch_id).
CREATE TABLE IF NOT EXISTS `bulk_sms` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `recipient` varchar(255) DEFAULT NULL,
  `sent_to_queue` tinyint(1) DEFAULT NULL,
  `date_sent_to_queue` datetime DEFAULT NULL,
  `third_party_identifier` varchar(255) DEFAULT NULL,
  `third_party_file_id` varchar(255) DEFAULT NULL,
  `bulk_sms_batch_id` int(11) DEFAULT NULL,
  `custom_field_1` varchar(255) DEFAULT NULL,
  `custom_field_2` varchar(255) DEFAULT NULL,
  `custom_field_3` varchar(255) DEFAULT NULL,
  `custom_field_4` varchar(255) DEFAULT NULL,
  `message` varchar(480) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `bulk_sms_batch_id` (`bulk_sms_batch_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Seed rows

-- Status codes of every messaging provider (MessagingProviderEnum), numbered as the platform's
-- MessagingReasonCodeEnum: 3 accepted by the operator, 4 delivered, 5 failed.
INSERT IGNORE INTO `status_codes` (`status_code`, `messaging_provider`, `reason`, `status_description`, `state`, `explanation`, `api_error_code`) VALUES
  ('3', 'MOBILEWAY', 'ACKED', 'Accepted by operator', 'INTERMEDIATE', 'The message has been accepted by the operator.', 'ACKED_BY_SMSC'),
  ('4', 'MOBILEWAY', 'DELIVERED', 'Delivered', 'PERMANENT', 'The message was delivered.', 'ACKED_BY_HANDSET'),
  ('5', 'MOBILEWAY', 'FAILED', 'Failed', 'PERMANENT', 'The message has been confirmed as undelivered but no detailed information related to the failure is known.', 'FAILED'),
  ('3', 'WAPMX', 'ACKED', 'Accepted by operator', 'INTERMEDIATE', 'The message has been accepted by the operator.', 'ACKED_BY_SMSC'),
  ('4', 'WAPMX', 'DELIVERED', 'Delivered', 'PERMANENT', 'The message was delivered.', 'ACKED_BY_HANDSET'),
  ('5', 'WAPMX', 'FAILED', 'Failed', 'PERMANENT', 'The message has been confirmed as undelivered but no detailed information related to the failure is known.', 'FAILED'),
  ('3', 'INFRACAST', 'ACKED', 'Accepted by operator', 'INTERMEDIATE', 'The message has been accepted by the operator.', 'ACKED_BY_SMSC'),
  ('4', 'INFRACAST', 'DELIVERED', 'Delivered', 'PERMANENT', 'The message was delivered.', 'ACKED_BY_HANDSET'),
  ('5', 'INFRACAST', 'FAILED', 'Failed', 'PERMANENT', 'The message has been confirmed as undelivered but no detailed information related to the failure is known.', 'FAILED'),
  ('3', 'MOCK_INFRACAST', 'ACKED', 'Accepted by operator', 'INTERMEDIATE', 'The message has been accepted by the operator.', 'ACKED_BY_SMSC'),
  ('4', 'MOCK_INFRACAST', 'DELIVERED', 'Delivered', 'PERMANENT', 'The message was delivered.', 'ACKED_BY_HANDSET'),
  ('5', 'MOCK_INFRACAST', 'FAILED', 'Failed', 'PERMANENT', 'The message has been confirmed as undelivered but no detailed information related to the failure is known.', 'FAILED'),
  ('3', 'WIN', 'ACKED', 'Accepted by operator', 'INTERMEDIATE', 'The message has been accepted by the operator.', 'ACKED_BY_SMSC'),
  ('4', 'WIN', 'DELIVERED', 'Delivered', 'PERMANENT', 'The message was delivered.', 'ACKED_BY_HANDSET'),
  ('5', 'WIN', 'FAILED', 'Failed', 'PERMANENT', 'The message has been confirmed as undelivered but no detailed information related to the failure is known.', 'FAILED'),
  ('3', 'MBLOX_UK', 'ACKED', 'Accepted by operator', 'INTERMEDIATE', 'The message has been accepted by the operator.', 'ACKED_BY_SMSC'),
  ('4', 'MBLOX_UK', 'DELIVERED', 'Delivered', 'PERMANENT', 'The message was delivered.', 'ACKED_BY_HANDSET'),
  ('5', 'MBLOX_UK', 'FAILED', 'Failed', 'PERMANENT', 'The message has been confirmed as undelivered but no detailed information related to the failure is known.', 'FAILED'),
  ('3', 'MBLOX_US_MO', 'ACKED', 'Accepted by operator', 'INTERMEDIATE', 'The message has been accepted by the operator.', 'ACKED_BY_SMSC'),
  ('4', 'MBLOX_US_MO', 'DELIVERED', 'Delivered', 'PERMANENT', 'The message was delivered.', 'ACKED_BY_HANDSET'),
  ('5', 'MBLOX_US_MO', 'FAILED', 'Failed', 'PERMANENT', 'The message has been confirmed as undelivered but no detailed information related to the failure is known.', 'FAILED'),
  ('3', 'MBLOX_US_MT', 'ACKED', 'Accepted by operator', 'INTERMEDIATE', 'The message has been accepted by the operator.', 'ACKED_BY_SMSC'),
  ('4', 'MBLOX_US_MT', 'DELIVERED', 'Delivered', 'PERMANENT', 'The message was delivered.', 'ACKED_BY_HANDSET'),
  ('5', 'MBLOX_US_MT', 'FAILED', 'Failed', 'PERMANENT', 'The message has been confirmed as undelivered but no detailed information related to the failure is known.', 'FAILED'),
  ('3', 'LOOPBACK', 'ACKED', 'Accepted by operator', 'INTERMEDIATE', 'The message has been accepted by the operator.', 'ACKED_BY_SMSC'),
  ('4', 'LOOPBACK', 'DELIVERED', 'Delivered', 'PERMANENT', 'The message was delivered.', 'ACKED_BY_HANDSET'),
  ('5', 'LOOPBACK', 'FAILED', 'Failed', 'PERMANENT', 'The message has been confirmed as undelivered but no detailed information related to the failure is known.', 'FAILED'),
  ('3', 'SYBASE_US', 'ACKED', 'Accepted by operator', 'INTERMEDIATE', 'The message has been accepted by the operator.', 'ACKED_BY_SMSC'),
  ('4', 'SYBASE_US', 'DELIVERED', 'Delivered', 'PERMANENT', 'The message was delivered.', 'ACKED_BY_HANDSET'),
  ('5', 'SYBASE_US', 'FAILED', 'Failed', 'PERMANENT', 'The message has been confirmed as undelivered but no detailed information related to the failure is known.', 'FAILED');

-- An account for tests and the README: account testaccount, password testpassword, sent through the
-- LOOPBACK provider, with notifications.
INSERT IGNORE INTO `accounts` (`name`, `password`, `reverse_bill_charge`, `message_limit`, `messaging_provider`, `tpoa_override`, `send_notifications`) VALUES
  ('testaccount', 'testpassword', 0, NULL, 'LOOPBACK', NULL, 1);
