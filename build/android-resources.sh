#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run at generate-sources from the project root:
# puts the AARs' classes on the class path, links the resources with aapt (R.java and the resource
# package) and writes the file through which Robolectric finds them.
#   usage: android-resources.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
target=target
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

runtime=$(cat "$target/aar-runtime.txt")
res_args=()
packages=()
for aar in $(tr ':' ' ' < "$target/aar-all.txt"); do
    dir=$aars/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # Test-only AARs (androidx.test:monitor, brought by Robolectric) go on the test class path.
    classes=$target/test-classes
    case ":$runtime:" in *":$aar:"*) classes=$target/classes ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ "$classes" = "$target/classes" ] || continue
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know aapt2's <id name="x"/> form.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# The app's res/ goes first: with aapt v1 the first -S wins.
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=jad.interior.wallpaint.visualizer
PROPS
