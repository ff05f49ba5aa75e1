#!/usr/bin/env python3
"""Build step run by Maven in generate-sources.

Unpacks the aar dependencies that maven-dependency-plugin copied into target/aar-files(-test): their classes go to
target/classes (target/test-classes for test-only aars), their resources are mended where Debian's aapt (v1) cannot
read them. Then aapt compiles src/main/res with the libraries' resources into the app's R (com.briterel.fqtd.R), an R
class for each library package, and the resources apk that Robolectric reads (test_config.properties).
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.environ.get('BUILD_DIR') or os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.briterel.fqtd'


def unpack(aar_dir, classes_dir):
    out = []
    if not os.path.isdir(aar_dir):
        return out
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith('.aar'):
            continue
        dest = os.path.join(T, 'aars', name[:-4])
        stamp = os.path.join(dest, '.unpacked')
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, 'classes.jar')]
            libs = os.path.join(dest, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            if not entry.startswith('META-INF/'):
                                z.extract(entry, classes_dir)
            mend_resources(os.path.join(dest, 'res'))
            open(stamp, 'w').close()
        out.append(dest)
    return out


def mend_resources(res):
    """Rewrites what aapt v1 refuses in a library's resources."""
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        if re.search(r'-v(3\d|[4-9]\d)\b', d):
            shutil.rmtree(os.path.join(res, d))
    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            if not f.endswith('.xml'):
                continue
            path = os.path.join(res, d, f)
            with open(path, encoding='utf-8') as fh:
                text = fh.read()
            new = text
            if d.startswith('values'):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<attr ([^>]*?)format="[^"]*"([^>]*?name="android:[^"]+")', r'<attr \1\2', new)
                new = re.sub(r'<attr (name="android:[^"]+")([^>]*?)format="[^"]*"', r'<attr \1\2', new)
                new = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>',
                             r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
            elif d.startswith('layout'):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, 'w', encoding='utf-8') as fh:
                    fh.write(new)


def manifest_package(aar):
    path = os.path.join(aar, 'AndroidManifest.xml')
    if not os.path.exists(path):
        return None
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


def read_symbols(path):
    """R.txt lines: '<int|int[]> <type> <name> <value>'."""
    symbols = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_library_r(package, wanted, app):
    by_type = {}
    for (rtype, name) in wanted:
        kind, value = app.get((rtype, name), wanted[(rtype, name)])
        if (rtype, name) not in app:
            value = '{ }' if kind == 'int[]' else '0'
        by_type.setdefault(rtype, []).append((kind, name, value))
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for kind, name, value in sorted(by_type[rtype], key=lambda s: s[1]):
            lines.append('    public static %s %s = %s;' % (kind, name, value))
        lines.append('  }')
    lines.append('}')
    out = os.path.join(T, 'generated-sources', 'aapt', *package.split('.'))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'R.java'), 'w', encoding='utf-8') as fh:
        fh.write('\n'.join(lines) + '\n')


def main():
    os.makedirs(os.path.join(T, 'classes'), exist_ok=True)
    os.makedirs(os.path.join(T, 'test-classes'), exist_ok=True)
    aars = unpack(os.path.join(T, 'aar-files'), os.path.join(T, 'classes'))
    unpack(os.path.join(T, 'aar-files-test'), os.path.join(T, 'test-classes'))
    gen = os.path.join(T, 'generated-sources', 'aapt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(os.path.join(T, 'aapt'), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-S', os.path.join(ROOT, 'src/main/res')]
    for aar in aars:
        if os.path.isdir(os.path.join(aar, 'res')):
            cmd += ['-S', os.path.join(aar, 'res')]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', gen, '--output-text-symbols', os.path.join(T, 'aapt'),
            '-F', os.path.join(T, 'aapt', 'resources.ap_')]
    result = subprocess.run(cmd)
    if result.returncode != 0:
        sys.exit(result.returncode)
    app = read_symbols(os.path.join(T, 'aapt', 'R.txt'))
    packages = {}
    for aar in aars:
        package, rtxt = manifest_package(aar), os.path.join(aar, 'R.txt')
        if package and package != APP_PACKAGE and os.path.exists(rtxt):
            packages.setdefault(package, {}).update(read_symbols(rtxt))
    for package, wanted in packages.items():
        write_library_r(package, wanted, app)
    config = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as fh:
        fh.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        fh.write('android_resource_apk=%s\n' % os.path.join(T, 'aapt', 'resources.ap_'))
        fh.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    main()
