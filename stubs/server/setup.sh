#!/bin/bash
# Stand-in for what a device and its network give the app: sets up the test host before the tests run.
# Called by Maven (process-test-resources) from the project root: setup.sh <target dir> <resources.ap_ path>
#  1. takes classes.jar out of androidx.test monitor's aar (Robolectric needs its classes);
#  2. writes Robolectric's test_config.properties (merged manifest, resource apk, package);
#  3. makes <target>/tls: a hosts file mapping every host the app calls to 127.0.0.1
#     (-Djdk.net.hosts.file), and once a key pair for the stand-in server (server.jks, SAN naming
#     those hosts) whose certificate is trusted by trust.jks (-Djavax.net.ssl.trustStore).
set -e
target=$(mkdir -p "$1" && cd "$1" && pwd)
resapk=$(cd "$(dirname "$2")" && pwd)/$(basename "$2")

# 1. androidx.test monitor classes
if [ -f "$target/monitor/monitor-1.8.0.aar" ]; then
    (cd "$target/monitor" && jar xf monitor-1.8.0.aar classes.jar)
fi

# 2. Robolectric's resource config
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$resapk
android_custom_package=com.app.rev.tv
EOF

# 3. host names the code calls, mapped to this machine, and the server's certificate
tls="$target/tls"
mkdir -p "$tls"
hosts=$( { echo api.revtv.example; grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main/java src/main/res/values 2>/dev/null \
    | sed -E 's#https?://##'; } | tr 'A-Z' 'a-z' | sort -u)
for h in $hosts; do
    echo "127.0.0.1 $h"
done > "$tls/hosts"

if [ ! -f "$tls/server.jks" ]; then
    rm -f "$tls/trust.jks" "$tls/server.crt"
    san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
    keytool -genkeypair -keystore "$tls/server.jks" -storepass changeit -keypass changeit -alias server \
        -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.revtv.example" -ext "SAN=${san%,}" \
        >/dev/null 2>&1
    keytool -exportcert -keystore "$tls/server.jks" -storepass changeit -alias server -rfc \
        -file "$tls/server.crt" >/dev/null 2>&1
    keytool -importcert -noprompt -keystore "$tls/trust.jks" -storepass changeit -alias server \
        -file "$tls/server.crt" >/dev/null 2>&1
fi
