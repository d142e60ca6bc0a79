#!/usr/bin/env bash
# Starts the app under Robolectric (see README): builds it, then runs LoaderActivity and the screens
# it opens. Pass -Dkeepsake.service.url=http://localhost:8080/ to use an already running stand-in.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -DskipTests process-test-classes
exec java -Drobolectric.usePreinstrumentedJars=false "$@" \
  -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/classpath.txt)" \
  org.junit.runner.JUnitCore com.lorrabex.StartApp
