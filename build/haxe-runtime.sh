#!/usr/bin/env bash
# Generates the Haxe runtime (Haxe's standard library for its Java target) into target/haxe/src.
# Nothing here is committed: Debian's `haxe` package provides the sources.
set -euo pipefail
OUT=$(cd "$(dirname "$0")/.." && pwd)/target/haxe
[ -d "$OUT/src" ] && exit 0
JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$OUT/hxjava" "$OUT/haxelib/hxjava"
rm -rf "$OUT/jmod"
jmod extract --dir "$OUT/jmod" "$JAVA_HOME/jmods/java.base.jmod"
rm -f "$OUT/jmod/classes/module-info.class"
jar cf "$OUT/hxjava-std.jar" -C "$OUT/jmod/classes" .
rm -rf "$OUT/jmod"
echo "$OUT/hxjava" > "$OUT/haxelib/hxjava/.dev"
HAXELIB_PATH="$OUT/haxelib" haxe -java "$OUT" -D no-compilation -dce no -java-lib "$OUT/hxjava-std.jar" \
	haxe.ds.StringMap haxe.ds.IntMap EReg StringTools Lambda Type haxe.format.JsonParser haxe.format.JsonPrinter \
	haxe.io.Bytes haxe.Log haxe.crypto.Md5 sys.thread.Mutex
