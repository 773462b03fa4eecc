#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar and target/test-aar:
# puts their classes on the class path, makes R and target/res.ap_ with Debian's aapt, writes an
# R class for each library's package, and tells Robolectric where the manifest and resources are.
set -e
cd "$(dirname "$0")"
t=$PWD/target
gen=$t/generated-sources/r
rm -rf "$t/aar-x" "$gen"
mkdir -p "$t/aar-x" "$gen" "$t/classes" "$t/test-classes/com/android/tools"

# unzip_classes JAR DIR: a classes.jar that holds only META-INF makes unzip exit 11.
unzip_classes() { unzip -qqo "$1" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? = 11 ]; }

res=()
for aar in "$t"/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$jar" ] && unzip_classes "$jar" "$t/classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
for aar in "$t"/test-aar/*.aar; do
  unzip -p "$aar" classes.jar > "$t/test-aar/classes.jar"
  unzip_classes "$t/test-aar/classes.jar" "$t/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$t/res.ap_" \
  --output-text-symbols "$t"

for d in "$t"/aar-x/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" '
    BEGIN { print "package " pkg ";\npublic final class R {" }
    NR == FNR { app[$2 " " $3] = $0; next }
    !(($2 " " $3) in app) { next }
    $2 != type { if (type) print "  }"; type = $2; print "  public static final class " type " {" }
    { line = app[$2 " " $3]
      if ($1 == "int[]") { sub(/^[^{]*/, "", line); print "    public static final int[] " $3 " = " line ";" }
      else { split(line, f, " "); print "    public static final int " $3 " = " f[4] ";" } }
    END { if (type) print "  }"; print "}" }' "$t/R.txt" "$d/R.txt" > "$gen/${pkg//.//}/R.java"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/res.ap_
android_custom_package=com.vk.narodrecept
PROPS
