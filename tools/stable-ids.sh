#!/bin/sh
# Writes aapt2's --stable-ids file from the committed framework R classes, so that each
# resource they name keeps its committed number in com.valdavio.holoo's resource table.
out="$1"; shift
awk '
  /public static final class [a-z]+ *\{/ { t = $5; next }
  t != "styleable" && /public static final int [A-Za-z0-9_]+ *= *[0-9]+;/ {
    sub(/.*public static final int /, ""); gsub(/[ ;\t]/, ""); split($0, b, "=")
    if (!((t "/" b[1]) in seen)) { seen[t "/" b[1]] = 1; printf "com.valdavio.holoo:%s/%s = 0x%08x\n", t, b[1], b[2] }
  }' "$@" > "$out"
