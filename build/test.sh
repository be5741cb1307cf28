#!/bin/sh
# Installs what the build needs from Debian (aapt and its framework-res.apk) when missing, then builds
# and runs the tests. Arguments go to Maven (for example -Dtest=AppStartTest).
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  SUDO=$(command -v sudo || true)
  $SUDO apt-get install -y aapt android-framework-res || { $SUDO apt-get update && $SUDO apt-get install -y aapt android-framework-res; }
fi
exec mvn -B test "$@"
