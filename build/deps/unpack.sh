#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aar-classpath.txt, in resolution order) into target/aars/<name>/,
# puts their classes.jar and libs/*.jar into target/classes (support-library builds rewritten to androidx with
# jarjar), writes target/aars/order.txt for aapt, and relocates the Kotlin Android Extensions plugin for the plain
# compiler (target/tools/android-extensions-plain.jar).
set -euo pipefail
T=$1
AARS=$T/aars
TOOLS=$T/tools
CP="$TOOLS/jarjar.jar:$TOOLS/asm.jar:$TOOLS/asm-commons.jar:$TOOLS/asm-tree.jar:$TOOLS/asm-analysis.jar"
stamp=$AARS/.stamp
if [ -f "$stamp" ] && [ "$stamp" -nt "$T/aar-classpath.txt" ] && [ -f "$TOOLS/android-extensions-plain.jar" ]; then
  exit 0
fi
rm -rf "$AARS" && mkdir -p "$AARS" "$T/classes" "$T/jars"
: > "$AARS/order.txt"
for aar in $(tr ':' '\n' < "$T/aar-classpath.txt"); do
  rel=${aar#*/.m2/repository/}
  ver=$(basename "$(dirname "$rel")")
  art=$(basename "$(dirname "$(dirname "$rel")")")
  grp=$(dirname "$(dirname "$(dirname "$rel")")" | tr '/' '.')
  name=$grp.$art
  mkdir -p "$AARS/$name"
  unzip -qo "$aar" -d "$AARS/$name"
  echo "$name" >> "$AARS/order.txt"
  [ -f "$AARS/$name/classes.jar" ] && cp "$AARS/$name/classes.jar" "$T/jars/$name.jar"
  for lib in "$AARS/$name"/libs/*.jar; do
    [ -f "$lib" ] && cp "$lib" "$T/jars/$name-$(basename "$lib")"
  done
done
# support library -> androidx, for the libraries that still were built against it
cat > "$T/support-rules.txt" <<'RULES'
rule android.support.v4.app.ActivityCompat* androidx.core.app.ActivityCompat@1
rule android.support.v4.app.ActivityOptionsCompat* androidx.core.app.ActivityOptionsCompat@1
rule android.support.v4.app.Fragment* androidx.fragment.app.Fragment@1
rule android.support.v4.content.ContextCompat* androidx.core.content.ContextCompat@1
rule android.support.v4.content.res.** androidx.core.content.res.@1
rule android.support.v4.graphics.** androidx.core.graphics.@1
rule android.support.v4.view.NestedScrolling* androidx.core.view.NestedScrolling@1
rule android.support.v4.view.animation.** androidx.core.view.animation.@1
rule android.support.v4.view.ViewCompat* androidx.core.view.ViewCompat@1
rule android.support.v4.view.ScrollingView* androidx.core.view.ScrollingView@1
rule android.support.v4.view.ViewPager* androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.PagerAdapter* androidx.viewpager.widget.PagerAdapter@1
rule android.support.v4.widget.NestedScrollView* androidx.core.widget.NestedScrollView@1
rule android.support.v4.widget.ListViewCompat* androidx.core.widget.ListViewCompat@1
rule android.support.v4.util.** androidx.collection.@1
rule android.support.annotation.** androidx.annotation.@1
rule android.support.design.widget.AppBarLayout* com.google.android.material.appbar.AppBarLayout@1
rule android.support.design.widget.CoordinatorLayout* androidx.coordinatorlayout.widget.CoordinatorLayout@1
rule android.support.v7.widget.RecyclerView* androidx.recyclerview.widget.RecyclerView@1
rule android.support.v7.widget.LinearLayoutManager* androidx.recyclerview.widget.LinearLayoutManager@1
rule android.support.v7.widget.GridLayoutManager* androidx.recyclerview.widget.GridLayoutManager@1
rule android.support.v7.widget.AppCompat* androidx.appcompat.widget.AppCompat@1
rule android.support.v7.widget.TintTypedArray androidx.appcompat.widget.TintTypedArray
RULES
for j in "$T"/jars/*.jar; do
  case $(basename "$j") in com.alibaba.arouter-api*|io.github.scwang90.*|com.liulishuo.okdownload.*|com.afollestad.*|me.zhanghai.*)
    java -cp "$CP" org.pantsbuild.jarjar.Main process "$T/support-rules.txt" "$j" "$j.x" && mv "$j.x" "$j"
    echo "rewrote $(basename "$j") to androidx";;
  esac
done
for j in "$T"/jars/*.jar; do unzip -qo "$j" -d "$T/classes"; done
# Kotlin Android Extensions: built for the embeddable compiler, run here by the plain one
echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > "$T/kae-rules.txt"
java -cp "$CP" org.pantsbuild.jarjar.Main process "$T/kae-rules.txt" "$TOOLS/kotlin-android-extensions.jar" "$TOOLS/android-extensions-plain.jar"
touch "$stamp"
