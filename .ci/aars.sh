#!/bin/sh
# Run by pom.xml (generate-sources) from the project folder. Unpacks the AARs that Maven resolved
# (listed in resolution order in target/aars-*.txt): the classes of runtime ones into target/classes,
# of test-only ones into target/test-classes; then aapt compiles the app's res (first, so it wins)
# with the runtime AARs' res into target/generated-sources/r (R.java) and target/resources.ap_.
set -e
T=target A=target/aar
rm -rf "$A" "$T/generated-sources/r"; mkdir -p "$A" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
main=$(tr ':' '\n' < "$T/aars-main.txt")
res="" pkgs=""
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
  d="$A/$(basename "$aar" .aar)"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  if echo "$main" | grep -qxF "$aar"; then out="$T/classes"; else out="$T/test-classes"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  rm -rf "$out/META-INF"
  if [ "$out" = "$T/classes" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
