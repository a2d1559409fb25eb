#!/usr/bin/env bash
# Run by Maven in generate-sources (exec-maven-plugin), from the project directory.
# aapt v1 packages src/main/res + AndroidManifest.xml + the res/ of every AAR on the class path into
# target/resources.ap_ (read by Robolectric), and writes R.java for every library package into
# target/generated-sources/aapt. The app's own R.java is hand-given in src/main/java with fixed ids:
# target/aapt/public-res/values/public.xml, made from it, pins those ids, and the check at the end
# fails the build if aapt's app R differs from the given one. aapt's app R itself is not compiled.
# Args: <classpath file> <target dir> <app package> <framework-res.apk>
set -euo pipefail
CP=$1 OUT=$2 APP_PKG=$3 FRAMEWORK=$4
A=$OUT/aapt GEN=$OUT/generated-sources/aapt
RJAVA=src/main/java/${APP_PKG//.//}/R.java
rm -rf "$A/libs" "$A/r" "$A/public-res" "$A/ext" "$GEN"; mkdir -p "$A/libs" "$A/r" "$A/public-res/values" "$GEN"

# 1. libraries: each class-path jar with an .aar beside it (tools/aar-bootstrap.sh) is an Android library
lib_res=(); pkgs=(); n=0
for jar in $(tr ':' '\n' < "$CP"); do
  aar=${jar%.jar}.aar; [ -f "$aar" ] || continue
  n=$((n+1)); d=$A/libs/$(printf %03d $n)-$(basename "${jar%.jar}")
  mkdir -p "$d"; unzip -q -o "$aar" 'res/*' R.txt AndroidManifest.xml -d "$d" 2>/dev/null || true
  if [ -d "$d/res" ]; then
    lib_res+=(-S "$d/res")   # aapt v1 does not know aapt2's <id name="x"/> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

# 2. public.xml from the hand-given R.java (R field Theme_App -> resource name Theme.App as found in res/)
names=$( { grep -rhoE '\bname="[^"]+"' src/main/res/values* 2>/dev/null | cut -d'"' -f2
           find src/main/res -type f ! -path '*/values*' -printf '%f\n' | sed 's/\..*//'; } | sort -u)
awk -v names="$names" '
  BEGIN { n = split(names, a, "\n"); for (i = 1; i <= n; i++) { k = a[i]; gsub(/[.:-]/, "_", k); map[k] = a[i] }
          print "<resources>" }
  match($0, /class [a-z]+ *\{/) { type = $0; sub(/.*class /, "", type); sub(/ *\{.*/, "", type) }
  match($0, /int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+/) {
    s = substr($0, RSTART + 4, RLENGTH - 4); split(s, p, / *= */)
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", type, (p[1] in map ? map[p[1]] : p[1]), p[2] }
  END { print "</resources>" }' "$RJAVA" > "$A/public-res/values/public.xml"

# 3. android: attributes that the libraries name but API 29's framework-res.apk lacks (android:lStar, API 31):
#    declared at their real ids (android.R$attr of android-all) in a small extra package "android" for -I
used=$(grep -rhoE '(name="|[[:space:]])android:[A-Za-z0-9_]+' "$A"/libs/*/res 2>/dev/null | sed 's/.*android://' | sort -u)
known=$(aapt dump resources "$FRAMEWORK" 2>/dev/null | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's#.*/##' | sort -u)
missing=$(comm -23 <(echo "$used") <(echo "$known") | paste -sd' ' -)
ext=()
if [ -n "$missing" ]; then
  mkdir -p "$A/ext/res/values"
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n' > "$A/ext/AndroidManifest.xml"
  android_all=$(tr ':' '\n' < "$CP" | awk '/\/android-all-/ && !f { print; f = 1 }')
  javap -constants -cp "$android_all" 'android.R$attr' | awk -v missing=" $missing " '
    BEGIN { print "<resources>" }
    match($0, / int [A-Za-z0-9_]+ = [0-9]+;/) { split(substr($0, RSTART + 5, RLENGTH - 6), p, " = ")
      if (index(missing, " " p[1] " ")) {
        printf "  <attr name=\"%s\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n", p[1]
        printf "  <public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", p[1], p[2] } }
    END { print "</resources>" }' > "$A/ext/res/values/attrs.xml"
  aapt package -f -x -M "$A/ext/AndroidManifest.xml" -S "$A/ext/res" -F "$A/ext/android-ext.apk"
  ext=(-I "$A/ext/android-ext.apk")
fi

# 4. aapt: the app's res first (it wins), then public.xml, then the libraries' res as overlays
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$A/public-res" "${lib_res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I "$FRAMEWORK" "${ext[@]}" -F "$OUT/resources.ap_" -J "$A/r" --extra-packages "$extra" \
  2> >(grep -vE 'ResourceType W .*(entry count inconsistent|beyond type entryCount)' >&2)

# 5. compile only the libraries' R classes
for p in ${extra//:/ }; do mkdir -p "$GEN/${p//.//}"; cp "$A/r/${p//.//}/R.java" "$GEN/${p//.//}/"; done

# 6. the given R ids must be exactly what aapt assigned
ids() { awk 'match($0, /class [a-z]+ *\{/) { t = $0; sub(/.*class /, "", t); sub(/ *\{.*/, "", t) }
             match($0, /int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+/) { s = substr($0, RSTART + 4, RLENGTH - 4)
               split(s, p, / *= */); print t "." p[1] "=" tolower(p[2]) }' "$1" | sort; }
missing=$(comm -23 <(ids "$RJAVA") <(ids "$A/r/${APP_PKG//.//}/R.java"))
if [ -n "$missing" ]; then echo "aapt.sh: ids in $RJAVA that aapt did not assign:"; echo "$missing"; exit 1; fi
echo "aapt.sh: $OUT/resources.ap_ ok; R for $(echo "$extra" | tr ':' '\n' | wc -l) library packages; app R ids match $RJAVA"
