#!/usr/bin/env bash
# Starts the app under Robolectric, its host here: the stand-in backend from stubs/ on 127.0.0.1,
# then the launcher (src/test/java/xyz/taldelia/StartApp.java), which creates MyApplication,
# starts SplashActivity and lets the app run by itself, saving a screenshot and the visible texts
# of each screen it reaches in target/start/. Port: the first argument (default 50051).
set -euo pipefail
cd "$(dirname "$0")/.."
port=${1:-50051}
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
mvn -B -q --no-transfer-progress test-compile
mvn -B -q --no-transfer-progress dependency:build-classpath -Dmdep.outputFile=target/test.classpath >/dev/null
java -cp "target/test-classes:target/classes:$(cat target/test.classpath)" standin.BackendServer "$port" &
backend=$!
trap 'kill $backend' EXIT
sleep 2
mvn -B --no-transfer-progress surefire:test -Dtest=StartApp -Dkp.backend=127.0.0.1:$port \
  "-Dkp.download=http://127.0.0.1:$((port + 1))/d?app_type=0"
ls target/start
