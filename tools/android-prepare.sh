#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the resolved AARs onto the class paths, links the
# app's and the AARs' resources with Debian's aapt (R for the app and for each AAR package, and the
# resource APK that Robolectric loads).
# Arguments: <basedir> <target dir> <android-all jar>
set -euo pipefail
base=$1 target=$2 androidall=$3
fwres=/usr/share/android-framework-res/framework-res.apk
work=$target/android
mkdir -p "$work" "$target/classes" "$target/test-classes"

# AARs: the main list goes to target/classes, the test-only ones to target/test-classes.
main_aars=$(tr ':' '\n' < "$target/aars.txt" | grep '\.aar$' || true)
test_aars=$(tr ':' '\n' < "$target/aars-test.txt" | grep '\.aar$' || true)
resdirs=()
for aar in $(printf "%s\n" $main_aars $test_aars | sort -u); do
  name=$(basename "$aar" .aar)
  dir=$work/aar/$name
  dest=$target/classes
  echo "$main_aars" | grep -qxF "$aar" || dest=$target/test-classes
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    chmod -R u+rwX "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
    done
    chmod -R u+rwX "$dest"
    if [ -d "$dir/res" ]; then
      # aapt 1 rejects three aapt2 constructs: <id name=".."/> in values, format= (before or after the name) on android: attrs
      # inside declare-styleable, and enum or flags in a format beside the enum or flag values.
      find "$dir/res" -path '*values*' -name '*.xml' -exec perl -0pi -e \
        's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
         s{<attr format="([^"]*)"}{my $f = join "|", grep { !/^(enum|flags)$/ } split /\|/, $1; $f ? "<attr format=\"$f\"" : "<attr"}ge' {} +
    fi
  fi
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
done

# Framework attributes that the AARs use and the API 29 framework-res that aapt links against
# lacks, with their public ids from android-all, in a small package of their own.
extra=$work/android-extra.apk
if [ ! -f "$extra" ]; then
  mkdir -p "$work/extra/res/values"
  aapt dump resources "$fwres" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$work/attrs29.txt"
  javap -cp "$androidall" -constants 'android.R$attr' \
    | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9-]*\);/\1 \2/p' | sort > "$work/attrs-all.txt"
  grep -rhoE 'android:[A-Za-z0-9_]+' "$work"/aar/*/res | sed 's/android://' | sort -u > "$work/attrs-used.txt"
  {
    echo '<resources>'
    join -v 1 "$work/attrs-all.txt" "$work/attrs29.txt" | join - "$work/attrs-used.txt" | while read -r n id; do
      printf '<attr name="%s"/><public type="attr" name="%s" id="0x%08x"/>\n' "$n" "$n" "$id"
    done
    echo '</resources>'
  } > "$work/extra/res/values/attrs.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$work/extra/AndroidManifest.xml"
  aapt package -f -x -M "$work/extra/AndroidManifest.xml" -S "$work/extra/res" -I "$fwres" -F "$extra"
fi

gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -I "$fwres" -I "$extra" --custom-package com.zero.xbzx.teacher --extra-packages com.zero.xbzx \
  -J "$gen" --output-text-symbols "$work" -F "$target/resources.ap_"

# An R class for each AAR package, with the entries of the AAR's R.txt and the app's ids.
for dir in "$work"/aar/*/; do
  [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ ! -f "$gen/${pkg//.//}/R.java" ] || continue
  mkdir -p "$gen/${pkg//.//}"
  perl -e '
    my ($pkg, $app, $lib) = @ARGV; my %v;
    open my $a, "<", $app or die; while (<$a>) { chomp; my ($t, $ty, $n, $val) = split / /, $_, 4; $v{"$ty $n"} = [$t, $val]; } close $a;
    my %by; open my $l, "<", $lib or die;
    while (<$l>) { chomp; my ($t, $ty, $n) = split / /, $_, 4; next unless $v{"$ty $n"}; push @{$by{$ty}}, "    public static $v{\"$ty $n\"}[0] $n = $v{\"$ty $n\"}[1];"; }
    print "package $pkg;\npublic final class R {\n";
    for my $ty (sort keys %by) { print "  public static final class $ty {\n", join("\n", @{$by{$ty}}), "\n  }\n"; }
    print "}\n";
  ' "$pkg" "$work/R.txt" "$dir/R.txt" > "$gen/${pkg//.//}/R.java"
done
