#!/usr/bin/env bash
# Starts the program: the mall server stand-in and MainActivity under Robolectric (its host here),
# printing what the first screen shows; on x86_64 it also saves target/screenshots/main.png.
cd "$(dirname "$0")"
m=start; [ "$(uname -m)" = x86_64 ] && m=screenshot
exec mvn -B -q test -Dtest="Start#$m" -Dsurefire.failIfNoSpecifiedTests=false
