#!/bin/bash
# Installs Debian's PostgreSQL if it is missing, starts its cluster on localhost:5432 and
# creates the test role gsd (password gsd) and its database gsd_utils_test. Run as root;
# running it again changes nothing.
set -e

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi

ver=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
pg_lsclusters -h | grep -q "^$ver main" || pg_createcluster -p 5432 "$ver" main
if ! pg_lsclusters -h | grep -q "^$ver main 5432 online"; then
    # a server that was killed leaves its socket lock behind, naming a pid that may still be taken
    rm -f /var/run/postgresql/.s.PGSQL.5432.lock
    pg_ctlcluster "$ver" main start
fi

sql() { runuser -u postgres -- psql -p 5432 -tAc "$1"; }
for i in $(seq 30); do sql "select 1" >/dev/null 2>&1 && break; sleep 1; done

sql "select 1 from pg_roles where rolname = 'gsd'" | grep -q 1 ||
    sql "create role gsd login password 'gsd'"
sql "select 1 from pg_database where datname = 'gsd_utils_test'" | grep -q 1 ||
    sql "create database gsd_utils_test owner gsd"
