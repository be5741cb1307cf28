#!/bin/sh
# Starts the app under Robolectric, as Android would: the Application of the manifest, then the
# launcher activity (src/test/java/zenmeto/cn/xiaohui/main/StartApp.java), against the stand-ins
# of its servers at XIAOHUI_SERVER (default http://127.0.0.1:8780/; build/server.sh; when none
# answers there, this start runs them for itself). Each argument is a step, in order (AppScreen.step):
#   TEXT or tap:TEXT   tap the text (or id)  type:FIELD=TEXT   type into a field (hint, text or id)
#   long:TEXT          press the text long   back              press back
#   wait:TEXT          wait until it shows   file:PATH         put a picture or file on the phone
#   share:PATH         another app shares the file (ACTION_SEND)
#   print              print the screen      place:LAT,LNG     put the phone at that place
#   hold:TEXT          hold a finger on it for two seconds, then lift it (hold-to-talk)
#   pause:SECONDS      wait so long          key:LABEL         press a key of the shown keyboard
#   drag:TEXT=OTHER    drag the list's row of TEXT onto OTHER's row (a sort by drag)
#   #NAME, #NAME@TEXT  the view of that id (in the row showing TEXT); #N: a list's N-th row
# A step waits up to START_WAIT seconds (60) for what it needs. It prints the screen it reaches and
# saves a picture of it in target/start/screen.png (a second start at the same time: target/start-2).
# The app is built when its sources changed since the last build, not while another start runs.
set -e
cd "$(dirname "$0")/.."
missing=$(grep -E "zenmeto/cn/xiaohui/(system/XiaohuiApp|main/LoadingActivity)\." left-out.txt || true)
if [ -n "$missing" ]; then
  echo "The start chain does not compile yet. Left out (left-out.txt):"
  echo "$missing"
  exit 1
fi
server=${XIAOHUI_SERVER:-http://127.0.0.1:8780/}
case "$server" in */) ;; *) server="$server/" ;; esac
mkdir -p target
exec 8>target/.build.lock
stamp=target/start.stamp
# The picture's Chinese text needs a CJK font, as a phone has one.
if ! fc-list :lang=zh 2>/dev/null | grep -q .; then
  SUDO=$(command -v sudo || true)
  $SUDO apt-get install -y fonts-wqy-zenhei >/dev/null 2>&1 || { $SUDO apt-get update >/dev/null && $SUDO apt-get install -y fonts-wqy-zenhei >/dev/null; }
fi
changed=$( [ -f $stamp ] && find src stubs pom.xml build/prepare.py left-out.txt -newer $stamp -type f -not -path 'stubs/server/*' || echo all)
if [ -n "$changed" ]; then
  if flock -n 8; then
    touch target/start.stamp.new
    # Only tests changed: compiling them is enough.
    build="build/test.sh -q -DskipTests"
    if ! echo "$changed" | grep -qv '^src/test/'; then build="mvn -B -q resources:testResources compiler:testCompile"; fi
    if ! $build > target/build.log 2>&1 \
        || ! mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$PWD/target/start.classpath" >> target/build.log 2>&1; then
      tail -n 60 target/build.log
      exit 1
    fi
    mv target/start.stamp.new $stamp
    flock -u 8
  else
    echo "Another start runs: this one runs on the app as built." >&2
  fi
fi
flock -s 8
# The stand-ins: those at the address, or this start's own.
if ! curl -s -o /dev/null "$server"; then
  port=$(echo "$server" | sed -E 's|.*:([0-9]+)/.*|\1|')
  XIAOHUI_SERVER=$server build/server.sh > target/server.log 2>&1 &
  serverpid=$!
  trap 'kill $serverpid 2>/dev/null || true' EXIT
  for i in $(seq 1 120); do
    curl -s -o /dev/null "$server" && break
    sleep 1
  done
  echo "Stand-in servers started for this start at $server (log: target/server.log)"
fi
# One output folder a start that runs at once.
n=1
out=target/start
while :; do
  exec 9>"$out.lock"
  flock -n 9 && break
  n=$((n + 1))
  out=target/start-$n
done
rm -rf "$out" && mkdir -p "$out"
steps=""
for s in "$@"; do steps="$steps$s
"; done
# Robolectric's native graphics (StartApp) release a decoded file's descriptor through java.io's private field.
if ! java -Xmx3g -Xverify:none --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stdout \
    -cp "target/test-classes:target/classes:$(cat target/start.classpath)" \
    "-Dstart.server=$server" "-Dstart.out=$out" "-Dstart.wait=${START_WAIT:-60}" "-Dstart.steps=$steps" \
    org.junit.runner.JUnitCore zenmeto.cn.xiaohui.main.StartApp > "$out/run.log" 2>&1; then
  cat "$out/prints.txt" 2>/dev/null || true
  grep -v "^\s*at org.junit\|^\s*at java\.\|^\s*at jdk\.\|^\s*at sun\." "$out/run.log" | tail -n 40
  exit 1
fi
cat "$out/prints.txt" 2>/dev/null || true
cat "$out/screen.txt"
echo "Picture: $PWD/$out/screen.png"
