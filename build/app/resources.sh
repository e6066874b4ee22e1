#!/usr/bin/env bash
# Makes R with Debian's aapt: packages src/main/res (+ assets) with each library's res into target/resources.ap_
# (which Robolectric loads), writes R for the app's six packages, and for each library package an R holding only the
# symbols of its own R.txt, with the final ids (as Android's build does). The libraries' res are patched in copies
# for this older aapt: android: attrs with a format inside declare-styleable, <id name=".."/>, and @id/ before @+id/;
# and support-library views in layouts get their androidx names (as the classes were rewritten by build/deps).
set -euo pipefail
ROOT=$1; AARS=$2; T=$3
GEN=$T/generated-sources/r; SYM=$T/r-symbols; LIBRES=$T/res-libs
APP_PKGS=com.dorritro.btmobile.pro
EXTRA=com.dorritro.btmobile.lib:com.dorritro.btmobile.ui:com.dorritro.module.battery:com.dorritro.module.user:com.dorritro.lms.sdk
stamp=$T/.r-stamp
if [ -f "$stamp" ] && [ -z "$(find "$ROOT/src/main/res" "$ROOT/src/main/AndroidManifest.xml" "$ROOT/src/main/assets" "$AARS/order.txt" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$GEN" "$SYM" && mkdir -p "$GEN" "$SYM" "$LIBRES"
args=(-S "$ROOT/src/main/res")
libs=()
while read -r name; do
  [ -d "$AARS/$name/res" ] || continue
  d=$LIBRES/$name
  if [ ! -d "$d" ] || [ "$AARS/$name/res" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d" && cp -r "$AARS/$name/res" "$d/res"
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e \
      's/(<attr\s+name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr\s+format="[^"]*"\s+(name="android:)/<attr $1/g; s/<id\s+name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g'
    find "$d/res" \( -path '*/layout*' -o -path '*/menu*' -o -path '*/xml*' -o -path '*/navigation*' \) -name '*.xml' -print0 \
      | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g; s/android\.support\.v7\.widget\.(RecyclerView)/androidx.recyclerview.widget.$1/g; s/android\.support\.v7\.widget\.(AppCompat)/androidx.appcompat.widget.$1/g'
  fi
  args+=(-S "$d/res")
  libs+=("$name")
done < "$AARS/order.txt"
assets=()
[ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" "${assets[@]}" -J "$GEN" \
  --extra-packages "$EXTRA" --output-text-symbols "$SYM" -F "$T/resources.ap_"
# each library's R from its own R.txt, with the final ids of the symbols file
declare -A done_pkg
for name in "${libs[@]}"; do
  rtxt=$AARS/$name/R.txt
  [ -s "$rtxt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$AARS/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] || continue
  case ":$APP_PKGS:$EXTRA:" in *":$pkg:"*) continue;; esac
  [ -z "${done_pkg[$pkg]:-}" ] || continue
  done_pkg[$pkg]=1
  out=$GEN/$(echo "$pkg" | tr . /)/R.java
  mkdir -p "$(dirname "$out")"
  # every AAR of this package contributes its R.txt
  files=()
  for other in "${libs[@]}"; do
    [ -s "$AARS/$other/R.txt" ] || continue
    grep -q "package=\"$pkg\"" "$AARS/$other/AndroidManifest.xml" && files+=("$AARS/$other/R.txt")
  done
  sort -u "${files[@]}" | awk -v pkg="$pkg" '
    FNR==NR { if ($1=="int[]") { v=$0; sub(/^[^{]*/, "", v); arr[$2" "$3]=v } else { val[$2" "$3]=$4 } next }
    { key=$2" "$3; if ($1=="int[]") { v=arr[key]; if (v=="") { v=$0; sub(/^[^{]*/, "", v) } line="public static final int[] "$3" = "v";" }
      else { v=val[key]; if (v=="") v=$4; line="public static final int "$3" = "v";" }
      body[$2]=body[$2] "    " line "\n"; types[$2]=1 }
    END { print "package " pkg ";\n\npublic final class R {"; for (t in types) { print "  public static final class " t " {"; printf "%s", body[t]; print "  }" } print "}" }
  ' "$SYM/R.txt" - > "$out"
done
touch "$stamp"
