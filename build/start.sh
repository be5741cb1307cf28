#!/bin/sh
# Starts the app under Robolectric, as Android would: the Application of the manifest, then the
# launcher activity (src/test/java/zenmeto/cn/xiaohui/main/StartApp.java). Each argument is a text
# to tap on the screen, in order. Prints the screen it reaches (activity and visible texts) and saves
# a picture of it in target/start/screen.png.
set -e
cd "$(dirname "$0")/.."
missing=$(grep -E "zenmeto/cn/xiaohui/(system/XiaohuiApp|main/LoadingActivity)\." left-out.txt || true)
if [ -n "$missing" ]; then
  echo "The start chain does not compile yet. Left out (left-out.txt):"
  echo "$missing"
  exit 1
fi
taps=""
for t in "$@"; do taps="$taps$t|"; done
rm -rf target/start && mkdir -p target
if ! build/test.sh -q -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "-Dstart.taps=$taps" > target/start.log 2>&1; then
  tail -n 60 target/start.log
  exit 1
fi
cat target/start/screen.txt
echo "Picture: target/start/screen.png"
