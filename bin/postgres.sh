#!/bin/bash
# Starts this machine's PostgreSQL (installing Debian's postgresql where it is missing) and makes
# the role sdas (password sdas, may create data bases) that the server and the tests use.
set -e
if [ -z "$(ls /usr/lib/postgresql 2>/dev/null)" ]; then
  apt-get update -qq && apt-get install -y -qq postgresql >/dev/null
fi
VER=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$VER *main" || pg_createcluster "$VER" main >/dev/null
pg_ctlcluster "$VER" main start 2>/dev/null || true
until su postgres -c "psql -qtAc 'SELECT 1'" >/dev/null 2>&1; do sleep 1; done
su postgres -c "psql -qtAc \"SELECT 1 FROM pg_roles WHERE rolname='sdas'\"" | grep -q 1 ||
  su postgres -c "psql -qc \"CREATE ROLE sdas LOGIN CREATEDB PASSWORD 'sdas'\""
