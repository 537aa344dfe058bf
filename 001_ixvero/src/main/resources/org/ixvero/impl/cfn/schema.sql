-- Schema of the CFN SDAS server data base (PostgreSQL).

-- Readers and writers. The password column holds the value of Java's String.hashCode() of the
-- password.
CREATE TABLE users (
    username    varchar(64) PRIMARY KEY,
    password    integer NOT NULL
);

-- Events: the number, the unique id of the declared event, its time and the nanosecond *1000 +
-- picosecond part of that time.
CREATE TABLE events (
    number      bigint NOT NULL,
    unique_id   varchar(64) NOT NULL,
    tevent      timestamp NOT NULL,
    tevent_np   integer NOT NULL DEFAULT 0,
    PRIMARY KEY (unique_id, number)
);

-- Parameters, with unique id node.hardware.parameter.
CREATE TABLE parameters (
    unique_id   varchar(255) PRIMARY KEY,
    name        varchar(255) NOT NULL DEFAULT '',
    description varchar(1024) NOT NULL DEFAULT '',
    locale      varchar(16) NOT NULL DEFAULT '',
    mime_type   varchar(64) NOT NULL DEFAULT '',
    data_type   varchar(64) NOT NULL DEFAULT ''
);

-- Template of a hardware table: each hardware of each node gets its own table named
-- node_hardware, made with CREATE TABLE node_hardware (LIKE hardware_template).
-- The columns are in the order of putData's INSERT.
CREATE TABLE hardware_template (
    parameter_id varchar(255) NOT NULL,
    tstart       timestamp NOT NULL,
    tstart_np    integer NOT NULL DEFAULT 0,
    tend         timestamp NOT NULL,
    tend_np      integer NOT NULL DEFAULT 0,
    event_id     bigint[] NOT NULL,
    event_name   text[] NOT NULL
);
