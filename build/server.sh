#!/bin/sh
# Runs the stand-ins of the app's servers (stubs/server) until ended: the portal, the enterprises'
# chat servers and other hosts, the XMPP server and the WebSocket signalling, answering from the
# state that stubs/server/data.json seeds. It prints their addresses, each call, and the SMS codes
# it sends. The address: XIAOHUI_SERVER (default http://127.0.0.1:8780/; XMPP on the next port).
set -e
cd "$(dirname "$0")/.."
out=stubs/server/target
if [ ! -f $out/classpath ] || [ -n "$(find stubs/server/src stubs/server/pom.xml -newer $out/classpath)" ]; then
  mvn -B -q -f stubs/server/pom.xml compile dependency:build-classpath -Dmdep.outputFile="$PWD/$out/classpath" >&2
fi
exec java -cp "$out/classes:$(cat $out/classpath)" stubserver.Main stubs/server/data.json
