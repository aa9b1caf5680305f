#!/usr/bin/env bash
# Runs at process-resources (pom.xml): unpacks each AAR beside itself and puts its classes.jar into
# target/classes, which the app module then has on its class paths, Kotlin's too.
set -euo pipefail
cd "$(dirname "$0")/target"
for f in aar/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
done
# The jars among the dependencies (annotation, collection, lifecycle-common, core-common) as well.
for f in aar/*.jar; do unzip -qo "$f" -d classes -x 'META-INF/*'; done
