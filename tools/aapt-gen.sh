#!/usr/bin/env bash
# usage: aapt-gen.sh <project basedir> <project build dir>
# Runs Debian's aapt (aapt1) over the app's res plus every unpacked AAR's res:
#  - <build>/generated-sources/r/**/R.java for the app package, each R package the code names and each library package
#  - <build>/aapt/resources.ap_ (binary resources + manifest) for Robolectric
#  - <build>/generated-test-resources/robolectric/com/android/tools/test_config.properties
# and copies every AAR's classes.jar into <build>/classes.
set -euo pipefail
BASE=$1; T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
AARS=$T/aars; GEN=$T/generated-sources/r; OUT=$T/aapt; CLASSES=$T/classes
MAXV=${AAPT_MAX_API:-29}
# the R packages that the app's own code names, all made from the one res tree
APP_PKGS="com.norvalia com.nornenix in.torvenor.sdk.kyc in.torvenor.sdk.gateway com.pelbevik.aepslib
 com.ecommerce.modulelib com.payu.ui com.payu.gpay com.norbevel.locationutils com.solritra.TPDMR com.solritra.bankitdmr
 com.solritra.cfbpmoneytransfer com.solritra.dmrcmnmoneytransfer com.solritra.instantpayoutdmr com.solritra.ipmoneytransfer
 com.solritra.ksdmoneytransfer com.solritra.nppmoneytransfer com.solritra.rzbpmoneytransfer pupomoneytransfer"

if ! command -v "$AAPT" >/dev/null || [ ! -f "$FW" ]; then
  echo "aapt or $FW missing: run tools/install-build-deps.sh (apt-get install aapt android-framework-res)" >&2
  exit 1
fi
rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$OUT/res" "$CLASSES"

bash "$BASE/tools/aar-classes.sh" "$AARS" "$CLASSES"

# Order of -S matters: the first one wins. App first, then material > appcompat > the rest.
order() {
  for d in "$AARS"/*/; do
    n=$(basename "$d")
    case $n in
      material*) echo "0 $n";; appcompat-resources*) echo "2 $n";; appcompat*) echo "1 $n";;
      *) echo "5 $n";;
    esac
  done | sort | cut -d' ' -f2
}

res_args=(-S "$BASE/src/main/res"); pkgs=($APP_PKGS); libs=()
for n in $(order); do
  d=$AARS/$n
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  libs+=("$n=$d/res"); res_args+=(-S "$OUT/res/$n")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
python3 "$BASE/tools/aar-res-fix.py" "$MAXV" "$OUT/res" "${libs[@]}"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$FW" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"

# core >= 1.7 reads R.styleable.ColorStateListItem_android_lStar, an API-31 attribute
# stripped above: alias it to the same item's app-level lStar attribute.
find "$GEN" -name R.java -exec sed -i \
  's/^\( *\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +

CFG=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.solrotec
PROPS
