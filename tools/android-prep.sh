#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources); see pom.xml.
#   android-prep.sh BASEDIR TARGETDIR APP_PACKAGE EXTRA_PACKAGES(colon-separated) [LIST]
# In:  TARGETDIR/aar/{main,test}/*.aar (maven-dependency-plugin copy-dependencies),
#      TARGETDIR/kotlin-plugin/kotlin-android-extensions.jar, BASEDIR/src/main/{AndroidManifest.xml,res,assets}
# Out: TARGETDIR/selected-src (the sources to compile, see step 0),
#      AAR classes unpacked into TARGETDIR/classes (main) and TARGETDIR/test-classes (test),
#      TARGETDIR/generated-sources/r/**/R.java, TARGETDIR/android/resources.ap_,
#      TARGETDIR/test-classes/com/android/tools/test_config.properties (Robolectric binary resources),
#      TARGETDIR/kotlin-plugin/android-extensions-unshaded.jar
# Needs: aapt + android-framework-res (Debian), unzip, perl, a JDK 11+ (JAVA_HOME, else java on PATH).
#        AAPT and ANDROID_FRAMEWORK_RES override the aapt binary and the -I apk.
set -euo pipefail
base=$1 target=$2 app_pkg=$3 extra_pkgs=$4 list=${5:-$1/build-files.txt}
tools=$(cd "$(dirname "$0")" && pwd)
aapt=${AAPT:-aapt} framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
work=$target/android gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work/aar" "$work/assets" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

# 0. Sources: the files listed in LIST (default BASEDIR/build-files.txt; ALL: every file) (paths under src/main/java, one a line, '#' comments;
#    a directory stands for every file under it) as symlinks in TARGETDIR/selected-src; no list: all of src/main/java.
#    javac and kotlinc both read only that tree, so both see the same set (see pom.xml).
sel=$target/selected-src
rm -rf "$sel"
mkdir -p "$sel"
if [ -f "$list" ]; then
  while read -r entry; do
    [ -e "$base/src/main/java/$entry" ] || { echo "build-files.txt: not found: src/main/java/$entry" >&2; exit 1; }
    (cd "$base/src/main/java" && find "$entry" -type f) | while read -r rel; do
      mkdir -p "$sel/$(dirname "$rel")"
      ln -sf "$base/src/main/java/$rel" "$sel/$rel"
    done
  done < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$list")
else
  (cd "$base/src/main/java" && find . -type f) | while read -r rel; do
    mkdir -p "$sel/$(dirname "$rel")"
    ln -sf "$base/src/main/java/$rel" "$sel/$rel"
  done
fi
# Stand-ins for libraries no registry serves (stubs/lib, see README.md) build with the app.
if [ -d "$base/stubs/lib" ]; then
  (cd "$base/stubs/lib" && find . -type f) | while read -r rel; do
    mkdir -p "$sel/$(dirname "$rel")"
    ln -sf "$base/stubs/lib/$rel" "$sel/$rel"
  done
fi

# 1. AARs: classes.jar and libs/*.jar onto the class paths; res/ (made aapt1-safe) and assets/ kept.
res_args=() lib_pkgs=()
for scope in main test; do
  dest=$target/classes; [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$target"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$work/aar/$(basename "$aar" .aar)
    unzip -qq -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qq -o "$jar" -d "$dest"; fi
    done
    [ "$scope" = main ] || continue
    lib_pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    if [ -d "$d/res" ]; then perl "$tools/fix-aar-res.pl" "$d/res"; res_args+=(-S "$d/res"); fi
    if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$work/assets/"; fi
  done
done
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$work/assets/"; fi

# 2. Framework ids newer than framework-res.apk (API 29): a stub 'android' package given as a second -I.
"$aapt" package -f -x -M "$tools/framework-stub/AndroidManifest.xml" -S "$tools/framework-stub/res" \
  -F "$work/framework-stub.apk"

# 3. R.java + resources apk. App res first: with several -S the first one wins.
noise='ResourceType.*(entry count inconsistent|beyond type entryCount|larger than entry count)|^warning: Package not found for resource #0101'
if ! "$aapt" package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$work/assets" -I "$framework" -I "$work/framework-stub.apk" \
    --extra-packages "$extra_pkgs" -J "$gen" -F "$work/resources.ap_" >"$work/aapt.log" 2>&1; then
  grep -Ev "$noise" "$work/aapt.log" >&2; echo "aapt failed (full log: $work/aapt.log)" >&2; exit 1
fi
grep -Ev "$noise" "$work/aapt.log" >&2 || true

# 4. R of every AAR package: subclasses of the app's R classes (static fields are inherited), not
#    --extra-packages copies of the full R (2.6 MB of source each).
app_r=$gen/${app_pkg//.//}/R.java
sed -i 's/^    public static final class \([a-z]*\) {/    public static class \1 {/' "$app_r"
kinds=$(sed -n 's/^    public static class \([a-z]*\) {.*/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${lib_pkgs[@]}" | sort -u); do
  case ":$app_pkg:$extra_pkgs:" in *":$pkg:"*) continue ;; esac
  f=$gen/${pkg//.//}/R.java
  mkdir -p "$(dirname "$f")"
  { echo "package $pkg;"
    echo "/** Generated by android-prep.sh: the ids of $app_pkg.R. */"
    echo "public final class R {"
    for k in $kinds; do echo "    public static final class $k extends $app_pkg.R.$k {}"; done
    echo "}"; } >"$f"
done

# 5. Robolectric binary resources: it reads this file from the test class path.
cat >"$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$work/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$work/assets
android_custom_package=$app_pkg
EOF

# 6. kotlin-android-extensions for kotlin-maven-plugin (unrelocated compiler): undo the relocation.
"${JAVA_HOME:+$JAVA_HOME/bin/}java" "$tools/Unshade.java" "$target/kotlin-plugin/kotlin-android-extensions.jar" \
  "$target/kotlin-plugin/android-extensions-unshaded.jar"
