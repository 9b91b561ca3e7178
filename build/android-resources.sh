#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR and apklib libraries, puts their
# classes on the class paths, makes R.java, BuildConfig.java and the resource APK with aapt, and
# writes the config through which Robolectric finds the app's manifest and resources.
set -euo pipefail
base=$1
target=$2
aar=$target/aar
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$aar/unpacked"

res_args=(-S "$base/src/main/res")
packages=""
manifest_package() {
	sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1
}
unpack() { # archive, folder for its classes
	local dir=$aar/unpacked/$(basename "$1")
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir"
		unzip -qo "$1" -d "$dir"
		if [ -f "$dir/classes.jar" ]; then
			unzip -qo "$dir/classes.jar" -d "$2"
		fi
		for jar in "$dir"/libs/*.jar; do
			[ -f "$jar" ] && [[ "$1" != *.apklib ]] && unzip -qo "$jar" -d "$2"
		done
	fi
	if [ -d "$dir/res" ]; then
		res_args+=(-S "$dir/res")
	fi
	packages+="$(manifest_package "$dir/AndroidManifest.xml"):"
}
for f in "$aar"/main/*.aar "$aar"/main/*.apklib; do
	unpack "$f" "$target/classes"
done
for f in "$aar"/test/*.aar; do
	[ -f "$f" ] && unpack "$f" "$target/test-classes"
done
# The apklib's page indicators that the app uses compile with the app's sources (build-helper
# adds this folder); its other widgets do not build against current Android.
apklib=$aar/unpacked/$(basename "$aar"/main/*.apklib)
rm -rf "$aar/apklib"
mkdir -p "$aar/apklib/src/com/viewpagerindicator"
cp "$apklib"/src/com/viewpagerindicator/{PageIndicator,LinePageIndicator}.java "$aar/apklib/src/com/viewpagerindicator/"

asset_args=()
if [ -d "$base/src/main/assets" ]; then
	asset_args=(-A "$base/src/main/assets")
fi
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
	"${res_args[@]}" "${asset_args[@]}" --extra-packages "$packages" \
	-J "$gen" -F "$target/resources.ap_"

app_package=$(manifest_package "$base/src/main/AndroidManifest.xml")
version_code=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml")
version_name=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml")
mkdir -p "$gen/${app_package//.//}"
cat > "$gen/${app_package//.//}/BuildConfig.java" <<JAVA
package $app_package;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "$app_package";
	public static final int VERSION_CODE = $version_code;
	public static final String VERSION_NAME = "$version_name";
}
JAVA

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS
