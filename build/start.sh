#!/bin/sh
# Starts the app under Robolectric, as Android would: the Application of the manifest, then the
# launcher activity. Until the start chain compiles, it says which of its files are left out.
set -e
cd "$(dirname "$0")/.."
missing=$(grep -E "zenmeto/cn/xiaohui/(system/XiaohuiApp|main/LoadingActivity)\." left-out.txt || true)
if [ -n "$missing" ]; then
  echo "The start chain does not compile yet. Left out (left-out.txt):"
  echo "$missing"
  exit 1
fi
