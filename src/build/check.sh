#!/usr/bin/env bash
# Quick compile check of all main sources (after one `mvn generate-sources`): prints javac's errors.
cd "$(dirname "$0")/../.."
T=${1:-target}; out=$(mktemp -d)
find src/main/java stubs $T/generated-sources/r -name '*.java' > "$out/srcs"
javac -nowarn -encoding UTF-8 -proc:none -Xmaxerrs 5000 -d "$out" \
  -cp "$T/classes:$(cat $T/jars.txt)" @"$out/srcs" 2>&1 | grep -v '^Note:'
rm -rf "$out"
