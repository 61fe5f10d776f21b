#!/bin/sh
# Run by Maven after it wrote the class path to target/cp. Each AAR's classes go into target/classes;
# aapt compiles its resources with the app's into R and target/app.apk, which Robolectric reads.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes r aar
RES=
PACKAGES=
CP=$PWD/classes:$PWD/android-all.jar
i=0
for f in $(tr : ' ' < cp); do
  case $f in
    *.aar)
      i=$((i + 1)); d=aar/$i
      unzip -qo "$f" -d $d
      unzip -qo $d/classes.jar -x 'META-INF/*' -d classes 2>/dev/null || true
      rmdir $d/res 2>/dev/null || true
      if [ -d $d/res ]; then
        RES="$RES -S $d/res"
        PACKAGES="$PACKAGES:$(sed -n 's/.*package=.\([a-z0-9._]*\).*/\1/p' $d/AndroidManifest.xml)"
      fi ;;
    *android-all*)
      # Its META-INF/*.kotlin_module files break Kotlin 1.2.
      cp "$f" android-all.jar
      zip -qd android-all.jar 'META-INF/*.kotlin_module' ;;
    *injector*) ;;
    *) CP=$CP:$f ;;
  esac
done
echo "-cp $CP" > kargs
aapt package -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $RES \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J r \
  --extra-packages "${PACKAGES#:}" -F app.apk
javac -nowarn -d classes $(find r -name '*.java')
