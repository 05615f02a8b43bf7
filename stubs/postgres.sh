#!/usr/bin/env bash
# Stand-in for the SQL Server that the service is written for: installs Debian's PostgreSQL if it
# is missing, starts it, and creates the user and database that application.properties names.
set -euo pipefail
if ! command -v pg_lsclusters >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
service postgresql start
psql() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA "$@"; }
for i in $(seq 30); do psql -c 'SELECT 1' >/dev/null 2>&1 && break; sleep 1; done
[ "$(psql -c "SELECT 1 FROM pg_roles WHERE rolname = 'admin_service'")" = 1 ] ||
  psql -c "CREATE USER admin_service WITH PASSWORD 'admin_service'"
[ "$(psql -c "SELECT 1 FROM pg_database WHERE datname = 'admin_service'")" = 1 ] ||
  psql -c "CREATE DATABASE admin_service OWNER admin_service"
