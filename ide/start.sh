#!/bin/bash
# Starts a real Eclipse IDE with the MapUtil plug-in installed, on the workspace folder given
# (default ./ws). Its bundles come from the p2 repository that com.map.MapUtil.site builds, plus the
# SWT native fragment of this machine from the local Maven repository. Needs a display ($DISPLAY).
set -e
WS=$(realpath -m "${1:-ws}")
cd "$(dirname "$0")/.."
SITE=com.map.MapUtil.site/target/repository/plugins
[ -d "$SITE" ] || mvn -B -q -DskipTests package
case "$(uname -m)" in x86_64) ARCH=x86_64;; aarch64|arm64) ARCH=aarch64;; *) echo "unsupported arch"; exit 1;; esac
rm -rf ide/plugins ide/configuration; mkdir -p ide/plugins ide/configuration
cp "$SITE"/*.jar ide/plugins/
SWTV=$(ls ide/plugins/org.eclipse.swt_*.jar | sed 's/.*org.eclipse.swt_\([0-9]*\.[0-9]*\.[0-9]*\).*/\1/')
cp "$HOME/.m2/repository/org/eclipse/platform/org.eclipse.swt.gtk.linux.$ARCH/$SWTV/org.eclipse.swt.gtk.linux.$ARCH-$SWTV.jar" ide/plugins/
list=""
for j in "$PWD"/ide/plugins/*.jar; do
	case "$(basename "$j")" in
		org.eclipse.osgi_*|org.eclipse.equinox.launcher_*) continue;;
		org.apache.felix.scr_*) s="@1:start";;
		org.eclipse.equinox.common_*|org.eclipse.equinox.event_*) s="@2:start";;
		org.eclipse.core.runtime_*) s="@4:start";;
		*) s="";;
	esac
	list="$list,reference:file:$j$s"
done
cat > ide/configuration/config.ini <<INI
osgi.framework=file:$(ls "$PWD"/ide/plugins/org.eclipse.osgi_*.jar)
osgi.bundles=${list#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI
exec java -Xmx1g -Dosgi.clean=true -jar ide/plugins/org.eclipse.equinox.launcher_*.jar \
	-configuration ide/configuration -application org.eclipse.ui.ide.workbench -data "$WS" -nosplash -consoleLog
