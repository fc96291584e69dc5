#!/usr/bin/env bash
# Stand-in for the phone: builds the app and runs it under Robolectric, reading one command a line from
# standard input (screen, tap, type, back, wait, put, quit). Argument: the server's url (else one is started).
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -ntp -q test-compile dependency:build-classpath -Dmdep.outputFile=target/phone-cp.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/phone-cp.txt)" phone.PhoneSession "$@"
