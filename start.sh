#!/bin/sh
# Starts the app: builds it, launches MainActivity under Robolectric and takes typed calls from
# standard input, one a line: <channel> <method> <JSON arguments> ("" for an empty name).
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp target/test-classes:target/classes:target/aar/monitor/classes.jar:"$(cat target/classpath.txt)" \
    evtario.dfh1n0fcohr.xsgiemiidqi9omx.kmivtxy0zka.StartConsole
