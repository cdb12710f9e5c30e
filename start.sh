#!/usr/bin/env bash
# Starts the game in MicroEmulator's window at 240x400, with the stand-ins of stubs/:
# the ad server (as the JVM's HTTP proxy) and the null audio device.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
java -Djava.awt.headless=true stubs/AdServer.java "$port" &
server=$!
trap 'kill $server' EXIT
while ! (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
ALSA_CONFIG_PATH="$PWD/stubs/asound.conf" java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
  -cp "target/classes:$(cat target/classpath.txt)" \
  org.microemu.app.Main --usesystemclassloader --resizableDevice 240 400 --propertiesjad race.jad Main.Midlet
