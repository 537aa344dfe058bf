#!/bin/bash
# Starts the CFN SDAS server on this machine: XML-RPC on PORT (default 8888), streaming on PORT+1,
# browser on PORT+2. On first use it makes the data base sdas from the shipped schema, with the
# writer "writer" (password "secret"), the hardware table of TEST_JAVA.HW_TEST_1, the parameter
# TEST_JAVA.HW_TEST_1.CHANNEL_1 and event 0x0000 number 54; the data root and the plugin
# directory (holding the core jar) are under $SDAS_HOME (default ~/sdas-server).
set -e
cd "$(dirname "$0")/.."
PORT=${1:-8888}
RUN=${SDAS_HOME:-$HOME/sdas-server}
bash bin/postgres.sh
[ -f 001_ixvero/target/ixvero-1.0.jar ] || mvn -q -B -DskipTests package
mkdir -p "$RUN/plugins" "$RUN/fsignal_bin_data/TEST_JAVA/HW_TEST_1"
cp 002_core/target/core-1.0.jar "$RUN/plugins/"
export PGPASSWORD=sdas
if ! psql -h 127.0.0.1 -U sdas -d postgres -qtAc "SELECT 1 FROM pg_database WHERE datname='sdas'" | grep -q 1; then
  psql -h 127.0.0.1 -U sdas -d postgres -qc "CREATE DATABASE sdas"
  psql -h 127.0.0.1 -U sdas -d sdas -q -f 001_ixvero/src/main/resources/org/ixvero/impl/cfn/schema.sql
  psql -h 127.0.0.1 -U sdas -d sdas -q <<'SQL'
INSERT INTO users VALUES ('writer', -906277200);
CREATE TABLE test_java_hw_test_1 (LIKE hardware_template);
INSERT INTO parameters VALUES ('TEST_JAVA.HW_TEST_1.CHANNEL_1', 'Channel 1', 'Test channel', 'en', 'data/short_array', 'short');
INSERT INTO events VALUES (54, '0x0000', '2026-01-01 10:00:00', 0);
SQL
fi
exec java -Dfsignal.db.bin.data.root="$RUN" -Dcfn.sdas.list.of.writers=writer \
  -cp "001_ixvero/target/ixvero-1.0.jar:001_ixvero/target/lib/*" org.ixvero.impl.cfn.CFNSDASServer \
  "$PORT" 127.0.0.1 sdas sdas sdas 001_ixvero/src/main/resources/org/ixvero/impl/cfn/events.xml \
  "$RUN/plugins" $((PORT+1)) $((PORT+2))
