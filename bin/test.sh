#!/bin/bash
# Builds every module and runs all tests: PostgreSQL is started (and installed where missing),
# Xvfb is installed where missing, and Maven runs under it.
set -e
cd "$(dirname "$0")/.."
bash bin/postgres.sh
command -v xvfb-run >/dev/null || { apt-get update -qq && apt-get install -y -qq xvfb xauth >/dev/null; }
xvfb-run -a mvn -B verify
