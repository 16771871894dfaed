#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate for every host in stubs/server/hosts:
# target/stub-server.p12 (the server's key) and target/stub-trust.p12 (the test JVM's trust store).
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
[ -f "$t/stub-trust.p12" ] && [ "$t/stub-trust.p12" -nt stubs/server/hosts ] && exit 0
rm -f "$t/stub-server.p12" "$t/stub-trust.p12" "$t/stub.cer"
san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "dns:%s,", $i}' stubs/server/hosts)
keytool -genkeypair -keystore "$t/stub-server.p12" -storetype PKCS12 -storepass changeit -alias server \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext "SAN=${san%,}" >/dev/null
keytool -exportcert -keystore "$t/stub-server.p12" -storepass changeit -alias server -file "$t/stub.cer" >/dev/null
keytool -importcert -noprompt -keystore "$t/stub-trust.p12" -storetype PKCS12 -storepass changeit \
  -alias server -file "$t/stub.cer" >/dev/null
