#!/bin/bash
# Starts the backend stand-in on 127.0.0.1 (port: $1, else 8765 as in src/main/res/values/endpoints.xml;
# further arguments APP=VERSION=FILE publish firmware releases).
set -e
here=$(cd "$(dirname "$0")" && pwd)
gson=$(ls ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar)
out=${TMPDIR:-/tmp}/backend-stand-in-classes
mkdir -p "$out"
javac -nowarn -d "$out" -cp "$gson" "$here"/src/backend/*.java
exec java -cp "$out:$gson" backend.BackendServer "${1:-8765}" "${@:2}"
