#!/usr/bin/env bash
# Starts the program's own MariaDB server (Debian's mariadb-server, which .ci/run installs): one private
# instance with its data in .mariadb/, listening on localhost:3306, with the database "mpee", its user, and the schema and seed rows of the parts.
# Does nothing when a server already answers there.  "scripts/mariadb.sh stop" stops it.
set -eu
root=$(cd "$(dirname "$0")/.." && pwd)
dir="$root/.mariadb"
sock="$dir/mysqld.sock"

if [ "${1:-start}" = stop ]; then
    [ -f "$dir/mysqld.pid" ] && kill "$(cat "$dir/mysqld.pid")" && echo "MariaDB stopped"
    exit 0
fi

if mariadb-admin -h127.0.0.1 -P3306 -umpee -pmpee ping >/dev/null 2>&1 && ! [ -S "$sock" ]; then
    echo "A MariaDB server already answers on localhost:3306; using it"
    client="mariadb -h127.0.0.1 -P3306 -umpee -pmpee"
elif ! mariadb-admin --socket="$sock" -uroot ping >/dev/null 2>&1; then
    if [ ! -d "$dir/data/mysql" ]; then
        mkdir -p "$dir/data"
        mariadb-install-db --no-defaults --datadir="$dir/data" --user="$(id -un)" --auth-root-authentication-method=normal >"$dir/install.log" 2>&1
    fi
    nohup mariadbd --no-defaults --datadir="$dir/data" --socket="$sock" --pid-file="$dir/mysqld.pid" \
        --port=3306 --bind-address=127.0.0.1 --user="$(id -un)" --log-error="$dir/error.log" >/dev/null 2>&1 &
    for i in $(seq 1 60); do
        mariadb-admin --socket="$sock" -uroot ping >/dev/null 2>&1 && break
        sleep 1
    done
    mariadb-admin --socket="$sock" -uroot ping >/dev/null || { cat "$dir/error.log"; exit 1; }
fi

if [ -z "${client:-}" ]; then
    client="mariadb --socket=$sock -uroot"
    $client <<'SQL'
CREATE DATABASE IF NOT EXISTS mpee;
CREATE USER IF NOT EXISTS 'mpee'@'localhost' IDENTIFIED BY 'mpee';
CREATE USER IF NOT EXISTS 'mpee'@'127.0.0.1' IDENTIFIED BY 'mpee';
GRANT ALL ON mpee.* TO 'mpee'@'localhost';
GRANT ALL ON mpee.* TO 'mpee'@'127.0.0.1';
SQL
fi
for f in "$root"/001_ixviria/src/main/resources/sql/ixviria.sql "$root"/001_ixviria/src/main/resources/sql/jbpm.sql "$root"/002_mpee/src/main/resources/sql/mpee.sql; do
    $client mpee < "$f"
done
echo "MariaDB listens on localhost:3306 (database mpee, user mpee)"
