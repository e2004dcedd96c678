#!/usr/bin/env bash
# Runs a command while the stub server (stubs/server/server.py) answers for the app's hosts:
# starts it, waits until it is ready, runs the command, stops the server and exits with the
# command's status. Usage: stubs/with-server.sh mvn -B test
set -u
cd "$(dirname "$0")/.."
ready=stubs/.run/ready
mkdir -p stubs/.run
rm -f "$ready"
python3 stubs/server/server.py --ready-file "$ready" > stubs/.run/server.log 2>&1 &
server=$!
for _ in $(seq 1 100); do
  [ -f "$ready" ] && break
  kill -0 "$server" 2>/dev/null || { cat stubs/.run/server.log; exit 1; }
  sleep 0.2
done
[ -f "$ready" ] || { echo "stub server did not start"; cat stubs/.run/server.log; kill "$server"; exit 1; }
"$@"
status=$?
kill "$server"
wait "$server" 2>/dev/null
exit $status
