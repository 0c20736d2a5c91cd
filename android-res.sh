#!/bin/sh
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin copied every AAR to $T/aar/.
#  1. unzips each AAR, and its classes.jar and libs/*.jar into $T/aar-classes (javac's and surefire's class path);
#  2. runs aapt over src/main/res plus every AAR's res/: R.java for the app, for com.brasaren.api and for each AAR
#     package that has resources, and the binary resources apk $T/app.ap_ (with the assets) that Robolectric loads;
#  3. writes com/android/tools/test_config.properties (read by Robolectric) into $T/test-classes;
#  4. makes the stub back end's TLS key, its trust store and the hosts file that map config.example and
#     api.weixin.qq.com to this machine (see the surefire argLine in pom.xml).
set -e
cd "$(dirname "$0")"
T=${1:-target}
rm -rf $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar-classes $T/generated-sources/r $T/test-classes/com/android/tools
RES="" PKGS=com.brasaren.api
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ] && [ "$(wc -c < "$j")" -gt 22 ]; then unzip -qo "$j" -d $T/aar-classes; fi  # 22 bytes: empty zip
  done
  if [ -d "$d"/res ]; then
    RES="$RES -S $d/res"
    # aapt 1 knows <item type="id" name=.../> but not aapt2's shorthand <id name=.../>
    find "$d"/res -path '*/values*/*.xml' -exec sed -i 's|<id |<item type="id" |g; s|</id>|</item>|g' {} +
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -n 1)"
  fi
done
rm -f $T/aar-classes/module-info.class
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$(cd $T && pwd)/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
if [ ! -f $T/stub-trust.p12 ]; then
  rm -f $T/stub-tls.p12 $T/stub.crt
  keytool -genkeypair -noprompt -keyalg RSA -keysize 2048 -validity 3650 -alias stub -dname CN=config.example \
    -ext SAN=dns:config.example,dns:api.weixin.qq.com -storetype PKCS12 -keystore $T/stub-tls.p12 -storepass changeit
  keytool -exportcert -alias stub -keystore $T/stub-tls.p12 -storepass changeit -file $T/stub.crt
  keytool -importcert -noprompt -alias stub -file $T/stub.crt -storetype PKCS12 -keystore $T/stub-trust.p12 -storepass changeit
fi
printf '127.0.0.1 localhost config.example api.weixin.qq.com\n' > $T/stub-hosts
