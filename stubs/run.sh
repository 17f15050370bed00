#!/bin/bash
# Starts the program against the stand-ins of stubs/: the account-service stand-in on localhost:$PORT
# (default 8443) and the VPN-service stand-in, which writes its locator into $WORKDIR/vpn. The program's
# settings file ($WORKDIR/ecatcherConfig.xml, made on the first run from the program's first-start
# settings) points it at the stand-in with connection.server_name, and the JVM trusts the stand-in's certificate (stubs/server/truststore.p12).
# Usage: stubs/run.sh            (WORKDIR defaults to /tmp/belralia-run; the stand-ins stop with the program)
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8443}
WORKDIR=${WORKDIR:-/tmp/belralia-run}
mkdir -p "$WORKDIR/vpn"

mvn -B -q install -DskipTests
classpath() {
	mvn -B -q -pl "$1" dependency:build-classpath -Dmdep.outputFile="$WORKDIR/$2.cp" >/dev/null
	echo "$1/target/classes:$(cat "$WORKDIR/$2.cp")"
}
APP_CP=$(classpath 001_belralia app)
SERVER_CP=$(classpath stubs/server server)
VPN_CP=$(classpath stubs/vpn vpn)

if [ ! -f "$WORKDIR/ecatcherConfig.xml" ]; then
	# the program's own first-start settings, with the stand-in as the account service
	sed "s|<server_name>.*</server_name>|<server_name>localhost:$PORT</server_name>|" \
		001_belralia/src/main/resources/ecatcherConfig.xml > "$WORKDIR/ecatcherConfig.xml"
fi

java -cp "$SERVER_CP" biz.belralia.stubs.server.AccountServiceStandIn "$PORT" > "$WORKDIR/account-service.log" 2>&1 &
SERVER=$!
java -cp "$VPN_CP" biz.belralia.stubs.vpn.VpnServiceStandIn "$WORKDIR/vpn" 0 > "$WORKDIR/vpn-service.log" 2>&1 &
VPN=$!
trap 'kill $SERVER $VPN 2>/dev/null' EXIT
sleep 3

java -Decatcher.config="$WORKDIR/ecatcherConfig.xml" -Ddefault.openvpn.service.path="$WORKDIR/vpn" \
	-Djavax.net.ssl.trustStore=stubs/server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
	-cp "$APP_CP" biz.belralia.talk2m.ecatcherPro.gui.MainApp
