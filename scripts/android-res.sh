#!/usr/bin/env bash
# Unpacks the AARs that Maven fetched, puts their classes into target/classes and links all resources with aapt2.
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES=com.tornetra.common:com.cloud.sdk.commonutil:com.transsion.shorttv:com.transsion.postdetail:com.transsion.baseui:com.tn.lib.widget
rm -rf $T/aar-x $T/res-c $T/generated-sources/r; mkdir -p $T/aar-x $T/res-c $T/generated-sources/r $T/classes
pk=""; rs=()
for f in $T/aar/*.aar; do n=$(basename "$f" .aar); d=$T/aar-x/$n; mkdir -p $d; (cd $d && unzip -q -o ../../../"$f")
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -q -o ../aar-x/$n/classes.jar && rm -f META-INF/MANIFEST.MF)
  pk="$pk:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then aapt2 compile --dir $d/res -o $T/res-c/$n.zip; rs+=(-R $T/res-c/$n.zip); fi
done
aapt2 compile --dir src/main/res -o $T/res-c/app.zip
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml "${rs[@]}" $T/res-c/app.zip --auto-add-overlay --java $T/generated-sources/r --extra-packages "$APP_PACKAGES${pk}"
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.transsion.app\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
