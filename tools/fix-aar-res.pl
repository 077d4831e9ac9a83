#!/usr/bin/perl
# Rewrites an AAR's res/ in place so that aapt 1 (Debian, Android 10) accepts it.
use strict; use warnings; use File::Find;
my $res = shift or die "usage: fix-aar-res.pl RESDIR\n";
my (@files, %macro);
find(sub { push @files, $File::Find::name if /\.xml$/ }, $res);
sub slurp { open my $h, '<', $_[0] or die "$_[0]: $!"; local $/; <$h> }
for my $f (@files) {                       # <macro> (aapt2 of API 31+) -> collect
  my $s = slurp($f);
  $macro{$1} = $2 while $s =~ m{<macro\s+name="([^"]+)"\s*>([^<]*)</macro>}g;
}
for my $f (@files) {
  my $s = slurp($f); my $o = $s;
  $s =~ s{^[ \t]*<macro\s+name="[^"]+"\s*>[^<]*</macro>[ \t]*\n?}{}mg;                  # drop macro definitions
  $s =~ s{\@macro/([\w.]+)}{ $macro{$1} // die "unknown macro $1 in $f\n" }ge;          # inline their values
  $s =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;                      # <id> -> <item type="id">
  $s =~ s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;            # no format on android: attrs
  $s =~ s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
  $s =~ s{<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g; # 30% dimen
  $s =~ s{="\@id/}{="\@+id/}g unless $f =~ m{/values[^/]*/[^/]+$};                   # aapt1 wants ids declared before use
  if ($s ne $o) { open my $w, '>', $f or die "$f: $!"; print $w $s; close $w }
}
