#!/bin/sh
# Starts the stand-in server in server/ with every plug-in built. It builds what is missing, lays the
# plug-in jars in server/plugins/ (other jars there load with them) and reads console lines from standard input.
#   SKIP="userinterfaceapi vault"  leaves those jars out of plugins/
#   JAVA_OPTS="-Dplayer=Alex"      names the online player (Steve by default)
set -e
cd "$(dirname "$0")"
jars="stubs/userinterfaceapi/target/userinterfaceapi.jar stubs/vault/target/vault.jar stubs/placeholderapi/target/placeholderapi.jar"
grep -q "<module>001_bugcatcher</module>" pom.xml && jars="$jars 001_bugcatcher/target/bugcatcher.jar"
grep -q "<module>002_guimaker</module>" pom.xml && jars="$jars 002_guimaker/target/guimaker.jar"
for jar in stubs/bukkit/target/bukkit.jar $jars; do
	[ -f "$jar" ] || { mvn -B -q -DskipTests package >&2; break; }
done
mkdir -p server/plugins
for jar in $jars; do
	rm -f "server/plugins/$(basename "$jar")"
	case " $SKIP " in *" $(basename "$jar" .jar) "*) ;; *) cp "$jar" server/plugins/ ;; esac
done
cd server
exec java --add-opens java.base/java.io=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED $JAVA_OPTS -jar ../stubs/bukkit/target/bukkit.jar
