#!/usr/bin/env python3
"""Writes the resource-holder classes of package `unnamed` (ViewIds, LayoutRes, StringResources, ...).

The recovered code reads resource ids through holder classes whose names were lost; each holder points at one R
sub-class. This tool lists the `Holder.name` uses in the files the build compiles (pom.xml's excludes left out) and
writes every holder with those names only, as `R.<type>.<name>`, keeping the spelling. Run it after resources change
or files join the build: `python3 build/holders.py [build-dir]` (reads <build-dir>/aapt/R.txt, default target).
"""
import os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
HOLDERS = {
    'ViewIds': 'id', 'IdRes': 'id', 'AppIds': 'id', 'Ids': 'id', 'TabViewIds': 'id',
    'LayoutRes': 'layout', 'LayoutIds': 'layout', 'Layouts': 'layout', 'AppLayouts': 'layout', 'TabLayoutRes': 'layout',
    'StringResources': 'string',
    'DrawableRes': 'drawable', 'Drawables': 'drawable', 'ImageRes': 'drawable', 'Icons': 'drawable', 'Backgrounds': 'drawable',
    'DimenRes': 'dimen', 'Dimens': 'dimen', 'TabDimenRes': 'dimen',
    'ColorResources': 'color', 'TabColorRes': 'color',
    'AttrIds': 'styleable', 'AttrRes': 'attr', 'ArrayRes': 'array', 'AppStyles': 'style', 'PictureTheme': 'style', 'ThemeAttrs': 'attr',
}
SKIP = re.compile(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\])\'', re.S)


def built_files():
    pom = open(os.path.join(ROOT, 'pom.xml'), encoding='utf-8').read()
    excluded = set(re.findall(r'<exclude>([^<*]+)</exclude>', pom))
    everything = '**/*.java' in re.findall(r'<exclude>([^<]+)</exclude>', pom)
    for top in ('src/main/java', 'stubs'):
        base = os.path.join(ROOT, top)
        for dp, _, fs in os.walk(base):
            for f in fs:
                rel = os.path.relpath(os.path.join(dp, f), base)
                if f.endswith('.java') and rel not in excluded and not (everything and top == 'src/main/java'):
                    yield os.path.join(dp, f), rel


def main():
    build = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
    symbols = {}
    for line in open(os.path.join(build, 'aapt', 'R.txt'), encoding='utf-8'):
        kind, rtype, name, _ = line.split(' ', 3)
        symbols.setdefault(name, {})[rtype] = kind
    uses = {h: set() for h in HOLDERS}
    pattern = re.compile(r'\b(%s)\.([A-Za-z_]\w*)' % '|'.join(HOLDERS))
    for path, rel in built_files():
        if rel.startswith('unnamed/') and rel[8:-5] in HOLDERS:
            continue
        text = SKIP.sub('', open(path, encoding='utf-8').read())
        if not re.search(r'\bimport unnamed\.|^package unnamed;', text, re.M) and not text:
            continue
        for holder, name in pattern.findall(text):
            uses[holder].add(name)
    missing = []
    for holder, names in sorted(uses.items()):
        target = os.path.join(ROOT, 'src/main/java/unnamed', holder + '.java')
        if not names:
            continue
        lines = ['package unnamed;', '', 'import com.briterel.fqtd.R;', '',
                 '/** Resource ids the code reads under this name: R.%s. Written by build/holders.py. */' % HOLDERS[holder],
                 'public final class %s {' % holder]
        for name in sorted(names):
            types = symbols.get(name, {})
            rtype = HOLDERS[holder] if HOLDERS[holder] in types else next(iter(types), None)
            if rtype is None:
                missing.append('%s.%s (R.%s)' % (holder, name, HOLDERS[holder]))
                continue
            lines.append('    public static final %s %s = R.%s.%s;' % (types[rtype], name, rtype, name))
        lines.append('}')
        with open(target, 'w', encoding='utf-8') as fh:
            fh.write('\n'.join(lines) + '\n')
    for m in missing:
        print('no resource for', m)


if __name__ == '__main__':
    main()
